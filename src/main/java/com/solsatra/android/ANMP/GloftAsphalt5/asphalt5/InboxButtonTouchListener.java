/*
 * Highlights the inbox button while it is pressed. On release it replaces the header, toolbar and
 * main web view with a full-screen compose view.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class InboxButtonTouchListener implements View.OnTouchListener {
	final GLiveMain	activity;

	InboxButtonTouchListener(GLiveMain md) {
		activity = md;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		default: return false;
		// Consuming ACTION_DOWN with true keeps the rest of the gesture coming to this listener.
		case MotionEvent.ACTION_DOWN:
			((ImageButton) view).setBackgroundResource(R.drawable.inbox_new_msg_on);
			break;
		// 0 + 1 is 1, the value of ACTION_UP.
		case MotionEvent.ACTION_DOWN + MotionEvent.ACTION_UP:
			((ImageButton) view).setBackgroundResource(R.drawable.inbox_new_msg);
			GLiveMain.rootLayout.removeView(GLiveMain.headerView);
			GLiveMain.rootLayout.removeView(GLiveMain.toolbarView);
			GLiveMain.rootLayout.removeView(GLiveMain.mainWebView);

			android.widget.AbsoluteLayout.LayoutParams layoutparams1 = new android.widget.AbsoluteLayout.LayoutParams(GLiveMain.screenWidth, GLiveMain.screenHeight, 0, 0);
			GLiveMain.rootLayout.addView(GLiveMain.composeView, layoutparams1);
			// Resets the recipient layout position and count. ChatInputCloseListener and
			// SendMessageClickListener later use this count to remove the added recipient views.
			GLiveMain.recipientPosX = 40;
			GLiveMain.recipientPosY = 8;
			GLiveMain.recipientCount = 0;
			GLiveMain.rootLayout.requestFocus();
			GLiveMain.composeView.requestChildFocus(GLiveMain.composeFocusView, GLiveMain.composeFocusView);
			break;
		}
		return true;
	}
}
