package com.solsatra.android.wrapper;

import android.content.Context;

/** The game's helpers over Android: the activity that the Java game runs in. */
public class Utils
{
	static Context context;

	public static void setContext(Context c)
	{
		context = c;
	}
}
