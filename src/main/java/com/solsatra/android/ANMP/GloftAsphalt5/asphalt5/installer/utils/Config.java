package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils;

/** Settings of the web service client. */
public interface Config
{
	// A URL that every request goes to instead of its own; null keeps each request's URL.
	String PRESET_URL = null;
}
