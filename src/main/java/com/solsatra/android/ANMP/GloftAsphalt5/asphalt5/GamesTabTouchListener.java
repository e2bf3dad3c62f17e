/*
 * Selects the games tab on press. The touched button shows the selected image and tabs one, two
 * and three show the unselected one, and then the shared web view is reset and loaded with the
 * games page.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class GamesTabTouchListener
  implements View.OnTouchListener
{
  final GLiveMain activity;
  
  GamesTabTouchListener(GLiveMain activity)
  {
    this.activity = activity;
  }
  
  public boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    default: 
      return false;
    case MotionEvent.ACTION_DOWN: 
      ((ImageButton)view).setBackgroundResource(R.drawable.selected);
      GLiveMain.tabOne.setBackgroundResource(R.drawable.unselected);
      GLiveMain.tabTwo.setBackgroundResource(R.drawable.unselected);
      GLiveMain.tabThree.setBackgroundResource(R.drawable.unselected);
      // Both the counter and the web history are cleared, so WebBackButtonTouchListener starts
      // from this page with nothing behind it.
      GLiveMain.historyCount = 0;
      GLiveMain.mainWebView.clearHistory();
      GLiveMain.mainWebView.loadUrl("http://portal.example/social/games");
      // When overlayState is 1, the two navigation arrows are taken out of the toolbar and the
      // state returns to 0, as the web back button does when no history is left.
      if (GLiveMain.overlayState == 1)
      {
        GLiveMain.toolbarView.removeView(GLiveMain.navLeft);
        GLiveMain.toolbarView.removeView(GLiveMain.navRight);
        GLiveMain.overlayState = 0;
      }
    // ACTION_DOWN falls through here, so down and up both return true and other actions return false.
    case MotionEvent.ACTION_UP: 
      return true;
    }
  }
}
