/*
 * Drives the back button over the GLiveMain web view. A press shows the highlighted image, and a
 * release restores it and moves the shared web view back through its history while lowering
 * historyCount to match. Repeated copies of a page, the delete page and the search-friends page
 * are passed over in a single jump.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.ImageButton;

class WebBackButtonTouchListener
  implements View.OnTouchListener
{
  final GLiveMain activity;
  
  WebBackButtonTouchListener(GLiveMain activity)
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
        ((ImageButton)view).setBackgroundResource(R.drawable.back_button_on);
        // The break leads to the final return true, which keeps the gesture so that ACTION_UP
        // arrives.
        break;
      case MotionEvent.ACTION_UP: 
        ((ImageButton)view).setBackgroundResource(R.drawable.back_button);
        WebBackForwardList history = GLiveMain.mainWebView.copyBackForwardList();
        int currentIndex = history.getCurrentIndex();
        // No page behind the current one: only the nav arrows go.
        if (currentIndex <= 0)
        {
          GLiveMain.toolbarView.removeView(GLiveMain.navLeft);
          GLiveMain.toolbarView.removeView(GLiveMain.navRight);
          GLiveMain.overlayState = 0;
          return true;
        }
        int index = currentIndex;
        int skipped = 0;
        int usernameStep = 0;
        String url = history.getItemAtIndex(index).getUrl();
        // The delete page is stepped over and counted once in skipped. If the page before it is the
        // username page, usernameStep adds one more step.
        if (url.startsWith("http://portal.example/social/account/edit?iDelete=1"))
        {
          index--;
          skipped = 1;
          url = history.getItemAtIndex(index).getUrl();
          if (url.startsWith("http://portal.example/social/account/username"))
            usernameStep = 1;
        }
        // count the directly preceding history entries that show the same page
        for (int i = index - 1; i >= 0; i--)
        {
          if (url.compareTo(history.getItemAtIndex(i).getUrl()) == 0)
            skipped++;
          else
            i = -1;
        }
        if (usernameStep == 1)
          skipped++;
        if (skipped > 0)
        {
          // Example: if skipped is 2, this goes back 3 entries and historyCount drops by 4.
          int steps = skipped + 1;
          GLiveMain.mainWebView.goBackOrForward(0 - steps);
          GLiveMain.historyCount = GLiveMain.historyCount - steps - 1;
          GLiveMain.pendingReload = true;
          return true;
        }
        // Reached only when the current page is not the delete page and has no copy directly
        // before it. The current index is at least 1 here, so this index is valid.
        String previousUrl = history.getItemAtIndex(currentIndex - 1).getUrl();
        // A search-friends page just before the current one is passed over: the view goes back two
        // entries and historyCount drops by 3.
        if (previousUrl.compareTo("http://portal.example/social/friends/search-friends") == 0)
        {
          GLiveMain.mainWebView.goBackOrForward(0 - 2);
          GLiveMain.historyCount = GLiveMain.historyCount - 2 - 1;
          GLiveMain.pendingReload = true;
          return true;
        }
        GLiveMain.mainWebView.goBackOrForward(-1);
	
        // For example, a count of 5 becomes 3 and the arrows stay, while 3 becomes 1, which is
        // below 2, so the arrows are removed.
        GLiveMain.historyCount -= 2;
        if (GLiveMain.historyCount < 2)
        {
          GLiveMain.toolbarView.removeView(GLiveMain.navLeft);
          GLiveMain.toolbarView.removeView(GLiveMain.navRight);
          GLiveMain.overlayState = 0;
          GLiveMain.pendingReload = true;
        }
      }
    return true;
  }
}
