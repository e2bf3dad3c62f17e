package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils;

import android.content.Context;
import android.util.Log;

/** The installer's context holder and log. */
public class SUtils
{
	private static Context context;

	public static void setContext(Context ctx)
	{
		context = ctx;
	}

	public static Context getContext()
	{
		return context;
	}

	public static void log(String message)
	{
		Log.d("SUtils", message);
	}
}
