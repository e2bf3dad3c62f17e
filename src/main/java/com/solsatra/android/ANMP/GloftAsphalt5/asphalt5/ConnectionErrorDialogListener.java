package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;

/**
 * The connection-error dialog: item 0 loads the failing page again in its web view, item 1 returns
 * to the game.
 */
class ConnectionErrorDialogListener implements DialogInterface.OnClickListener {
	final GLiveWebViewClient	client;

	ConnectionErrorDialogListener(GLiveWebViewClient c) {
		client = c;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (i == 0)
			client.failingView.loadUrl(client.errorDescription);
		if (i == 1)
			client.activity.returnToGame();
	}
}
