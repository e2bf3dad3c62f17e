package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;

/**
 * Menu for a friend: item 0 writes to them, item 1 removes them from the friends.
 */
class FriendLimitedMenuListener implements DialogInterface.OnClickListener {
	final InteractButtonTouchListener	parent;

	FriendLimitedMenuListener(InteractButtonTouchListener listener) {
		parent = listener;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (i == 0)
			parent.activity.performAction(GLiveMain.ACTION_COMPOSE, GLiveMain.selectedFriendId, GLiveMain.profileName, null);
		if (i == 1)
			GLiveMain.mainWebView.loadUrl(GLiveMain.PORTAL_URL + "friends?iDelete=" + GLiveMain.selectedFriendId);
	}
}
