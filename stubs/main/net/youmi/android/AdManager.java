// Stand-in for the ad SDK net.youmi.android (not served by any registry): only the members the
// game calls. No ad service is reached; init records the settings that the banner shows.
package net.youmi.android;

import android.content.Context;

public class AdManager
{
	static String appId;
	static int refreshSeconds;
	static boolean testMode;

	public static void init(Context context, String id, String secret, int refreshInterval, boolean isTestMode)
	{
		appId = id;
		refreshSeconds = refreshInterval;
		testMode = isTestMode;
	}
}
