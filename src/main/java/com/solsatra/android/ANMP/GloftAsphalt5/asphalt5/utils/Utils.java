package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.utils;

import android.util.Log;

import java.util.HashMap;

/** Named timers: initTimer starts one, endTimer logs the time since its start. */
public class Utils
{
	private static final HashMap<String, Long> timers = new HashMap<String, Long>();

	public static void initTimer(String name)
	{
		timers.put(name, System.currentTimeMillis());
	}

	public static void endTimer(String name)
	{
		Long start = timers.remove(name);
		if (start != null)
		{
			Log.i("Utils", "timer " + name + ": " + (System.currentTimeMillis() - start) + " ms");
		}
	}
}
