/*
 * Highlights the recommend button while pressed, and on release opens a menu of per-language items
 * handled by RecommendMenuListener.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class RecommendButtonTouchListener implements View.OnTouchListener {
	final GLiveMain		activity;

	final CharSequence [][] choiceSet;

	RecommendButtonTouchListener(final GLiveMain activity, final CharSequence [][] choiceSet) {
		this.activity = activity;
		this.choiceSet = choiceSet;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		default: return false;
		case MotionEvent.ACTION_DOWN:
			((ImageButton) view).setBackgroundResource(R.drawable.recommend_on);
			break;
		// 0 + 1 is 1, the value of ACTION_UP. This last case ends without break and falls through
		// to return true.
		case MotionEvent.ACTION_DOWN + MotionEvent.ACTION_UP:
			((ImageButton) view).setBackgroundResource(R.drawable.recommend);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.dialogContext);
			builder.setTitle(GLiveMain.recommendTitles[GLiveMain.languageIndex]);
			builder.setItems(choiceSet[GLiveMain.languageIndex], new RecommendMenuListener(this));
			GLiveMain.activeDialog = builder.create();
			GLiveMain.activeDialog.show();
		}
		return true;
	}
}
