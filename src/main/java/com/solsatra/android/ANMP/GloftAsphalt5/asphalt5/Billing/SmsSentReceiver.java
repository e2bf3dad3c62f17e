/*
 * Handles the sent-status broadcast for an SMS and stores its result code in the static
 * SMS.sentStatus. On RESULT_OK it sets the PREFERENCES_GAME_MESSAGE_SEND preference to true. On
 * generic failure, radio off, null PDU or no service, it reports a failed license validation with
 * the transaction-failed message.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.R;

class SmsSentReceiver 
	extends BroadcastReceiver {
	
	final SMS sms;
	 
	SmsSentReceiver(SMS sms) {
		this.sms=sms;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		SUtils.log("Evaluating mSentStatus");
		SMS.sentStatus = getResultCode();
		
		// Result codes not listed here are still kept in sentStatus, but they neither set the
		// preference nor report a failure.
		switch(SMS.sentStatus) {
			case Activity.RESULT_OK:
				SUtils.log("SUCCESSFULLY SENT");
				LicenseManagement.setPreference("PREFERENCES_GAME_MESSAGE_SEND", true);
				break;
				
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				SMS.handleValidateLicense(false, R.string.AB_TRANSACTION_FAILED);
				break;
				
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				SMS.handleValidateLicense(false, R.string.AB_TRANSACTION_FAILED);
				break;
				
			case SmsManager.RESULT_ERROR_NULL_PDU:
				SMS.handleValidateLicense(false, R.string.AB_TRANSACTION_FAILED);
				break;
				
			case SmsManager.RESULT_ERROR_NO_SERVICE :
				SMS.handleValidateLicense(false, R.string.AB_TRANSACTION_FAILED);
				break;
		}
		
	}

}
