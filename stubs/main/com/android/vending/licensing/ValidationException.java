// Stand-in for the 2010 Android licensing library (com.android.vending.licensing).
package com.android.vending.licensing;

public class ValidationException extends Exception
{
	public ValidationException(String message)
	{
		super(message);
	}
}
