/*
 * Highlights the info button while pressed, and on release loads the info page in the main web
 * view.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class InfoButtonTouchListener implements View.OnTouchListener {
	final GLiveMain	activity;

	InfoButtonTouchListener(GLiveMain md) {
		activity = md;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Other actions return false; only down and up are consumed.
		switch (motionevent.getAction()) {
		default: return false;
		case MotionEvent.ACTION_DOWN:
			((ImageButton) view).setBackgroundResource(R.drawable.info_on);
			break;
		case MotionEvent.ACTION_DOWN + MotionEvent.ACTION_UP:
			((ImageButton) view).setBackgroundResource(R.drawable.info);
			GLiveMain.mainWebView.loadUrl("http://social.example/glive/info/");
			break;
		}
		return true;
	}
}
