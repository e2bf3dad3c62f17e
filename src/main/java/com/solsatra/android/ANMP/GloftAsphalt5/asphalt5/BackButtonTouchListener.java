package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

/**
 * Back button of the GLiveMain web screen. It shows a pressed image on touch down; on release it
 * returns to Asphalt5 and takes the web views off the root layout.
 */
class BackButtonTouchListener
  implements View.OnTouchListener
{
  final GLiveMain activity;
  
  BackButtonTouchListener(GLiveMain paramAsphalt5)
  {
    this.activity = paramAsphalt5;
  }
  
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    default: 
      return false;
    // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Returning true on down keeps the gesture, so the
    // up event is delivered.
    case 0: 
      ((ImageButton)paramView).setBackgroundResource(R.drawable.back_on);
      return true;
    case 1: 
      break;
    }
    Intent localIntent = new Intent(this.activity, Asphalt5.class);
    this.activity.startActivity(localIntent);
      this.activity.finish();
    ((ImageButton)paramView).setBackgroundResource(R.drawable.back);
    GLiveMain.rootLayout.removeView(GLiveMain.homeButton);
    GLiveMain.rootLayout.removeView(GLiveMain.toolbarView);
    GLiveMain.rootLayout.removeView(GLiveMain.mainWebView);
    // The overlay is put back at the origin with its stored size only when showOverlay is set.
    if (GLiveMain.showOverlay)
    {
      AbsoluteLayout.LayoutParams localLayoutParams = new AbsoluteLayout.LayoutParams(GLiveMain.overlayWidth, GLiveMain.overlayHeight, 0, 0);
      GLiveMain.rootLayout.addView(GLiveMain.overlayView, localLayoutParams);
    }
	
    return true;
  }
}
