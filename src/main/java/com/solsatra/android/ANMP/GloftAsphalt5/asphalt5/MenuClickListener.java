/*
 * Sends every click to GLiveMain.onMenuItemClick with the clicked view's id, the same forwarding
 * that ActionClickListener does.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;

class MenuClickListener
  implements View.OnClickListener
{
  final GLiveMain activity;
  
  MenuClickListener(GLiveMain activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.activity.onMenuItemClick(view.getId());
  }
}
