// Stand-in for the 2010 Android licensing library (com.android.vending.licensing). The store's
// licence service cannot be had here: this checker's service always answers NOT_LICENSED. The
// decision stays with the policy, as in the library: a cached allowance is honoured, and after
// the service's answer the policy is asked again.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
	private final Context context;
	private final Policy policy;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey)
	{
		this.context = context;
		this.policy = policy;
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback)
	{
		if (policy.allowAccess())
		{
			handler.post(callback::allow);
			return;
		}
		handler.post(() -> {
			ResponseData data = new ResponseData();
			data.packageName = context.getPackageName();
			data.timestamp = System.currentTimeMillis();
			policy.processServerResponse(Policy.LicenseResponse.NOT_LICENSED, data);
			if (policy.allowAccess())
			{
				callback.allow();
			}
			else
			{
				callback.dontAllow();
			}
		});
	}

	public synchronized void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
	}
}
