package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.ImageButton;

class WebBackButtonTouchListener
  implements View.OnTouchListener
{
  final GLiveMain activity;
  
  WebBackButtonTouchListener(GLiveMain paramAsphalt5)
  {
    this.activity = paramAsphalt5;
  }
  
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
      switch (paramMotionEvent.getAction())
      {
      default: 
        return false;
      // Down only swaps the image and then reaches the final return true, so ACTION_UP is still
      // delivered.
      case 0: 
        ((ImageButton)paramView).setBackgroundResource(R.drawable.back_button_on);
        break;
      case 1: 
        ((ImageButton)paramView).setBackgroundResource(R.drawable.back_button);
        WebBackForwardList localWebBackForwardList = GLiveMain.mainWebView.copyBackForwardList();
        int i1 = localWebBackForwardList.getCurrentIndex();
        // No page behind the current one: only the nav arrows go.
        if (i1 <= 0)
        {
          GLiveMain.toolbarView.removeView(GLiveMain.navLeft);
          GLiveMain.toolbarView.removeView(GLiveMain.navRight);
          GLiveMain.overlayState = 0;
          return true;
        }
        int j = i1;
        int k = 0;
        int m = 0;
        String str1 = localWebBackForwardList.getItemAtIndex(j).getUrl();
        // The delete page is stepped over and counted once in k. If the page before it is the
        // username page, m adds one more step.
        if (str1.startsWith("http://portal.example/social/account/edit?iDelete=1"))
        {
          j--;
          k = 1;
          str1 = localWebBackForwardList.getItemAtIndex(j).getUrl();
          if (str1.startsWith("http://portal.example/social/account/username"))
            m = 1;
        }
        // count the directly preceding history entries that show the same page
        for (int n = j - 1; n >= 0; n--)
        {
          String str2 = localWebBackForwardList.getItemAtIndex(n).getUrl();
          if (str1.compareTo(str2) == 0)
            k++;
          else
            n = -1;
        }
        if (m == 1)
          k++;
        if (k > 0)
        {
          // Example: if k is 2, this goes back 3 entries and historyCount drops by 4.
          int i2 = k + 1;
          GLiveMain.mainWebView.goBackOrForward(0 - i2);
          GLiveMain.historyCount = GLiveMain.historyCount - i2 - 1;
          GLiveMain.pendingReload = true;
          return true;
        }
        String str3 = localWebBackForwardList.getItemAtIndex(i1 - 1).getUrl();
        // A preceding search-friends page is skipped as well, so this goes back two entries.
        if (str3.compareTo("http://portal.example/social/friends/search-friends") == 0)
        {
          GLiveMain.mainWebView.goBackOrForward(0 - 2);
          GLiveMain.historyCount = GLiveMain.historyCount - 2 - 1;
          GLiveMain.pendingReload = true;
          return true;
        }
        GLiveMain.mainWebView.goBackOrForward(-1);
	
        // A plain back step lowers historyCount by 2. Below 2, the nav arrows are removed and
        // overlayState returns to 0.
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
