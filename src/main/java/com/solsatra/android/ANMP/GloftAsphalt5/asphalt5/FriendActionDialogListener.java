/*
 * Sends the answer to a friend request by loading the request URL for the selected friend in the
 * main web view.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;

class FriendActionDialogListener implements DialogInterface.OnClickListener {
	final FriendMenuListener	menuListener;

	FriendActionDialogListener(FriendMenuListener listener) {
		menuListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Item 0 appends "1" and item 1 appends "0"; any other index does nothing.
		if (i == 0) {
			GLiveMain.friendRequestUrl = GLiveMain.FRIEND_REQUEST_URL.replace("FRIEND_ID", GLiveMain.selectedFriendId);
			GLiveMain.mainWebView.loadUrl(GLiveMain.friendRequestUrl + "1");
		}
		if (i == 1) {
			GLiveMain.friendRequestUrl = GLiveMain.FRIEND_REQUEST_URL.replace("FRIEND_ID", GLiveMain.selectedFriendId);
			GLiveMain.mainWebView.loadUrl(GLiveMain.friendRequestUrl + "0");
		}
	}
}
