package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;

/**
 * Menu of a game page: item 0 opens the compose panel with the game's subject as the message, to
 * be sent to the friends picked.
 */
class RecommendMenuListener implements DialogInterface.OnClickListener {
	final RecommendButtonTouchListener	parent;

	RecommendMenuListener(RecommendButtonTouchListener listener) {
		parent = listener;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (i == 0)
			parent.activity.performAction(GLiveMain.ACTION_COMPOSE, null, null, GLiveMain.subject);
	}
}
