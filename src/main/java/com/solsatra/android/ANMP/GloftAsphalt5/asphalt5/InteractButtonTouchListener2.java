package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class InteractButtonTouchListener2
  implements View.OnTouchListener
{
  final GLiveMain activity;
  
  InteractButtonTouchListener2(GLiveMain paramAsphalt5)
  {
    this.activity = paramAsphalt5;
  }
  
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    default: 
      return false;
    // Down shows the pressed image. Returning true keeps the gesture so ACTION_UP arrives.
    case 0: 
      ((ImageButton)paramView).setBackgroundResource(R.drawable.interact_on);
      return true;
    case 1: 
      break;
    }
    ((ImageButton)paramView).setBackgroundResource(R.drawable.interact);
    // On release, open the edit page under baseUrl.
    GLiveMain.mainWebView.loadUrl(GLiveMain.baseUrl + "/edit");
    return true;
  }
}
