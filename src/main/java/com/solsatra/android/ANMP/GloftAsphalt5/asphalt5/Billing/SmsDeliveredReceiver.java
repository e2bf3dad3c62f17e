/*
 * Handles the delivery-report broadcast for an SMS. It copies the broadcast's result code into the
 * static SMS.deliveredStatus. On RESULT_CANCELED it reports a failed license validation with the
 * transaction-failed message.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.R;

class SmsDeliveredReceiver 
	extends BroadcastReceiver {
	
	final SMS sms;
	 
	SmsDeliveredReceiver(SMS sms) {
		this.sms=sms;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		SUtils.log("Waiting for a mDeliveredStatus");
		SMS.deliveredStatus=getResultCode();
		
		// Result codes other than OK and CANCELED are still stored in deliveredStatus but trigger
		// nothing else.
		switch (SMS.deliveredStatus) {
			case Activity.RESULT_OK:
				SUtils.log("SMS sent");
				break;
			case Activity.RESULT_CANCELED:
				Log.e("ANDROID BILLING", "BILLING_ERRORTEXT_SMS_CANT_SEND");
				SMS.handleValidateLicense(false, R.string.AB_TRANSACTION_FAILED);
				break;
		}
		
	}

}
