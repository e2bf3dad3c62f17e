package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;

/**
 * Menu for a player who is not a friend: item 0 asks them to be one.
 */
class NonFriendMenuListener implements DialogInterface.OnClickListener {
	final InteractButtonTouchListener	parent;

	NonFriendMenuListener(InteractButtonTouchListener listener) {
		parent = listener;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (i == 0)
			GLiveMain.mainWebView.loadUrl(GLiveMain.PORTAL_URL + "friends/add-friends/uid/" + GLiveMain.selectedFriendId);
	}
}
