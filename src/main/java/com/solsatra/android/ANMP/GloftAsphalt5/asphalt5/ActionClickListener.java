/*
 * Forwards each click to the owning GLiveMain activity by passing the clicked view's id to its
 * onMenuItemClick.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;

class ActionClickListener
  implements View.OnClickListener
{
  final GLiveMain activity;
  
  ActionClickListener(GLiveMain activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.activity.onMenuItemClick(view.getId());
  }
}
