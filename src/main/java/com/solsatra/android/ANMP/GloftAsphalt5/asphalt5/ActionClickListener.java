package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;

class ActionClickListener
  implements View.OnClickListener
{
  final GLiveMain activity;
  
  ActionClickListener(GLiveMain paramAsphalt5)
  {
    this.activity = paramAsphalt5;
  }
  
  /**
   * Same forwarding as MenuClickListener: the view id goes to onMenuItemClick.
   */
  public void onClick(View paramView)
  {
    this.activity.onMenuItemClick(paramView.getId());
  }
}
