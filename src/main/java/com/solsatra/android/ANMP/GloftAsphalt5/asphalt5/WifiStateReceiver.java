/*
 * Logs each wifi broadcast's action for the installer. On a network state change with wifi
 * enabled, it moves the installer to state 13 and sets a localized waiting message.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

class WifiStateReceiver extends BroadcastReceiver {
	final GameInstaller installer;

		WifiStateReceiver(GameInstaller g){
			installer=g;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action =  intent.getAction();
			installer.logInfo(action);

			// The flag is cleared before returning, so only the first broadcast after it is set
			// gets dropped.
			if(installer.resumeOnStop)
			{
				installer.resumeOnStop = false;
				installer.logInfo("skip first wifi scan");
				return;
			}
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action))
			{
					// The state check sets the message only on first entering state 13, not on
					// each later broadcast.
					if(wifiMgr.getWifiState()==WifiManager.WIFI_STATE_ENABLED && installer.state != 13)
					{
						installer.statusMessage = GLResLoader.getString(installer.localizedStringId(R.string.DOWNLOAD_WAIT_WIFI),context);
						installer.state = 13;
					}else
					{
						installer.logInfo("wifi scanning in progress ");
					}
			}
		}
	}
