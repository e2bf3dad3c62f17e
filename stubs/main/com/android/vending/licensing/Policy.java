// Stand-in for the 2010 Android licensing library (com.android.vending.licensing), which no
// registry serves: only the members that the game calls.
package com.android.vending.licensing;

/** Decides from the licence service's answers whether the user may use the application. */
public interface Policy
{
	enum LicenseResponse
	{
		LICENSED, NOT_LICENSED, RETRY
	}

	boolean allowAccess();

	void processServerResponse(LicenseResponse response, ResponseData rawData);
}
