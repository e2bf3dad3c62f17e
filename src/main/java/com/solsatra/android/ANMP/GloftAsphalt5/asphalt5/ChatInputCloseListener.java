/*
 * Closes the message compose screen: it restores the header, toolbar and main web view that
 * InboxButtonTouchListener removed, hides the keyboard and removes the compose view.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChatInputCloseListener implements View.OnClickListener {
	final GLiveMain	activity;

	ChatInputCloseListener(GLiveMain md) {
		activity = md;
	}

	@Override
	public void onClick(View view) {
		GLiveMain.rootLayout.addView(GLiveMain.headerView);
		GLiveMain.rootLayout.addView(GLiveMain.toolbarView);
		GLiveMain.rootLayout.addView(GLiveMain.mainWebView);
		((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(GLiveMain.messageInput.getWindowToken(), 0);
		GLiveMain.rootLayout.removeView(GLiveMain.composeView);
		// Keeps the first two children and removes the recipient views counted in recipientCount.
		GLiveMain.recipientsLayout.removeViews(2, GLiveMain.recipientCount);
	}
}
