/*
 * Tells the activity's GL view of every connectivity broadcast it is registered for.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
	final Asphalt3	app;

	ConnectivityReceiver(Asphalt3 asphalt3) {
		super();
		app = asphalt3;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		app.glView.onConnectivityChanged();
	}
}
