// Stand-in for the 2010 Android licensing library (com.android.vending.licensing).
package com.android.vending.licensing;

/** Turns stored policy values into text that is not readable at rest, and back. */
public interface Obfuscator
{
	String obfuscate(String original);

	/** Throws ValidationException when the text was not made by this obfuscator. */
	String unobfuscate(String obfuscated) throws ValidationException;
}
