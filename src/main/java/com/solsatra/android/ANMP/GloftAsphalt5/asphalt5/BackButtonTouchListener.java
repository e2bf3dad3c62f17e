/*
 * Handles touches on the GLiveMain back button. A press shows the highlighted image. A release
 * starts the Asphalt5 activity, finishes this one and takes the home button, toolbar and web view
 * off the shared root layout. When GLiveMain.showOverlay is set, the overlay view is added back at
 * the top-left corner at the stored overlay size.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

class BackButtonTouchListener
  implements View.OnTouchListener
{
  final GLiveMain activity;
  
  BackButtonTouchListener(GLiveMain activity)
  {
    this.activity = activity;
  }
  
  public boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    // Moves, cancels and other actions are not consumed.
    default: 
      return false;
    // Returning true on ACTION_DOWN keeps the gesture, so the
    // up event is delivered.
    case MotionEvent.ACTION_DOWN: 
      ((ImageButton)view).setBackgroundResource(R.drawable.back_on);
      return true;
    case MotionEvent.ACTION_UP: 
      break;
    }
    this.activity.startActivity(new Intent(this.activity, Asphalt5.class));
      this.activity.finish();
    ((ImageButton)view).setBackgroundResource(R.drawable.back);
    GLiveMain.rootLayout.removeView(GLiveMain.homeButton);
    GLiveMain.rootLayout.removeView(GLiveMain.toolbarView);
    GLiveMain.rootLayout.removeView(GLiveMain.mainWebView);
    if (GLiveMain.showOverlay)
    {
      AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(GLiveMain.overlayWidth, GLiveMain.overlayHeight, 0, 0);
      GLiveMain.rootLayout.addView(GLiveMain.overlayView, layoutParams);
    }
	
    return true;
  }
}
