package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;

class MenuClickListener
  implements View.OnClickListener
{
  final GLiveMain activity;
  
  MenuClickListener(GLiveMain paramAsphalt5)
  {
    this.activity = paramAsphalt5;
  }
  
  /**
   * The clicked view's id is passed to GLiveMain.onMenuItemClick.
   */
  public void onClick(View paramView)
  {
    this.activity.onMenuItemClick(paramView.getId());
  }
}
