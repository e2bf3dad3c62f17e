// Stand-in for the 2010 Android licensing library (com.android.vending.licensing): shared
// preferences whose values pass through an Obfuscator.
package com.android.vending.licensing;

import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceObfuscator
{
	private final SharedPreferences preferences;
	private final Obfuscator obfuscator;
	private SharedPreferences.Editor editor;

	public PreferenceObfuscator(SharedPreferences preferences, Obfuscator obfuscator)
	{
		this.preferences = preferences;
		this.obfuscator = obfuscator;
	}

	public void putString(String key, String value)
	{
		if (editor == null)
		{
			editor = preferences.edit();
		}
		editor.putString(key, obfuscator.obfuscate(value));
	}

	/** The default when the key is missing or its value was not made by this obfuscator. */
	public String getString(String key, String defValue)
	{
		String value = preferences.getString(key, null);
		if (value == null)
		{
			return defValue;
		}
		try
		{
			return obfuscator.unobfuscate(value);
		}
		catch (ValidationException e)
		{
			Log.w("PreferenceObfuscator", "Validation error while reading preference: " + key);
			return defValue;
		}
	}

	public void commit()
	{
		if (editor != null)
		{
			editor.commit();
			editor = null;
		}
	}
}
