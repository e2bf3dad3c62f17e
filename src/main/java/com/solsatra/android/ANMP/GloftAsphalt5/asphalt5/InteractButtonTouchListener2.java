/*
 * Handles the interact button. A press shows the interact_on image, and a release restores the
 * normal image and loads the edit page under GLiveMain.baseUrl in the shared web view.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class InteractButtonTouchListener2
  implements View.OnTouchListener
{
  final GLiveMain activity;
  
  InteractButtonTouchListener2(GLiveMain activity)
  {
    this.activity = activity;
  }
  
  public boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    default: 
      // Moves and other actions are not consumed.
      return false;
    case MotionEvent.ACTION_DOWN: 
      ((ImageButton)view).setBackgroundResource(R.drawable.interact_on);
      return true;
    case MotionEvent.ACTION_UP: 
      break;
    }
    ((ImageButton)view).setBackgroundResource(R.drawable.interact);
    GLiveMain.mainWebView.loadUrl(GLiveMain.baseUrl + "/edit");
    return true;
  }
}
