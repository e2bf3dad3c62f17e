// Stand-in for the 2010 Android licensing library (com.android.vending.licensing).
package com.android.vending.licensing;

/** Receives the outcome of LicenseChecker.checkAccess on the main thread. */
public interface LicenseCheckerCallback
{
	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);

	enum ApplicationErrorCode
	{
		INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS, INVALID_PUBLIC_KEY, MISSING_PERMISSION
	}
}
