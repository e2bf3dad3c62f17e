/*
 * Highlights the interact button while pressed. On release it opens a menu whose items and click
 * listener depend on the friendship flags in GLiveMain.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class InteractButtonTouchListener implements View.OnTouchListener {
	final GLiveMain		activity;

	/**
	 * Each set holds one row of menu items per language, picked by GLiveMain.languageIndex.
	 */
	final CharSequence [][] choiceSetA;
	final CharSequence [][] choiceSetB;
	final CharSequence [][] choiceSetC;
	final CharSequence [][] choiceSetD;
	final CharSequence [][] choiceSetE;

	InteractButtonTouchListener(final GLiveMain activity, final CharSequence [][] choiceSetA, final CharSequence [][] choiceSetB, final CharSequence [][] choiceSetC, final CharSequence [][] choiceSetD, final CharSequence [][] choiceSetE) {
		this.activity = activity;
		this.choiceSetA = choiceSetA;
		this.choiceSetB = choiceSetB; // appears to be unused
		this.choiceSetC = choiceSetC;
		this.choiceSetD = choiceSetD;
		this.choiceSetE = choiceSetE;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		default: return false;
		case MotionEvent.ACTION_DOWN:
			((ImageButton) view).setBackgroundResource(R.drawable.interact_new_on);
			break;
		// 0 + 1 is 1, the value of ACTION_UP.
		case MotionEvent.ACTION_DOWN + MotionEvent.ACTION_UP:
			((ImageButton) view).setBackgroundResource(R.drawable.interact_new);
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity.dialogContext);
			builder.setTitle(GLiveMain.interactTitles[GLiveMain.languageIndex]);
			// A friend gets set A with FriendMenuListener when interactFlag is "1", otherwise set
			// C. A non-friend with a pending request gets set D, and anyone else set E. compareTo
			// == 0 means the strings are equal; a null flag throws.
			if (GLiveMain.friendFlag.compareTo("1") == 0) {
				if (GLiveMain.interactFlag.compareTo("1") == 0)
					builder.setItems(choiceSetA[GLiveMain.languageIndex], new FriendMenuListener(this));
				else
					builder.setItems(choiceSetC[GLiveMain.languageIndex], new FriendLimitedMenuListener(this));
			} else if (GLiveMain.pendingFlag.compareTo("1") == 0) {
				builder.setItems(choiceSetD[GLiveMain.languageIndex], new PendingMenuListener(this));
			} else {
				builder.setItems(choiceSetE[GLiveMain.languageIndex], new NonFriendMenuListener(this));
			}
			// Kept in a static field so that other code can reach the open dialog.
			GLiveMain.activeDialog = builder.create();
			GLiveMain.activeDialog.show();
			break;
		}
		return true;
	}
}
