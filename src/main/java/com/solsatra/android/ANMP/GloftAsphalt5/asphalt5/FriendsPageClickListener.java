/*
 * Hides the keyboard, swaps the compose view for a full-screen friends web view and loads the
 * friend selection page.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FriendsPageClickListener implements View.OnClickListener {
	final GLiveMain	activity;

	FriendsPageClickListener(GLiveMain md) {
		activity = md;
	}

	@Override
	public void onClick(View view) {
		((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(GLiveMain.messageInput.getWindowToken(), 0);
		GLiveMain.rootLayout.removeView(GLiveMain.composeView);

		// The view is placed at 0,0 and sized to the full screen.
		android.widget.AbsoluteLayout.LayoutParams layoutparams2 = new android.widget.AbsoluteLayout.LayoutParams(GLiveMain.screenWidth, GLiveMain.screenHeight, 0, 0);
		GLiveMain.rootLayout.addView(GLiveMain.friendsWebView, layoutparams2);
		GLiveMain.friendsWebView.requestFocus();
		GLiveMain.friendsWebView.loadUrl("http://social.example/glive/friends/?select=yes");
	}
}
