package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;

/**
 * Menu for a player whom our friend request waits on: item 0 cancels the request.
 */
class PendingMenuListener implements DialogInterface.OnClickListener {
	final InteractButtonTouchListener	parent;

	PendingMenuListener(InteractButtonTouchListener listener) {
		parent = listener;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (i == 0)
			GLiveMain.mainWebView.loadUrl(GLiveMain.PORTAL_URL + "friends/cancel-request/uid/" + GLiveMain.selectedFriendId);
	}
}
