package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.R;

import java.util.Random;

/**
 * The purchase by SMS: sends the game code and a new random code to the billing number
 * (LicenseManagement.getServerNumber) and listens for the radio's sent and delivered reports.
 * A failed report shows the failure screen; when both are fine, the screen asks for the unlock
 * code that the reply message brings.
 */
class SMS {
	
	static final String ACTION_SENT = "com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing.SMS_SENT";
	static final String ACTION_DELIVERED = "com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing.SMS_DELIVERED";
	
	/**
	 * The value of both statuses until their report arrives.
	 */
	static final int NO_REPORT = 999;
	
	static int sentStatus = NO_REPORT;
	static int deliveredStatus = NO_REPORT;
	
	private static AndroidBilling billing;
	
	private final Context context;
	private final SmsSentReceiver sentReceiver;
	private final SmsDeliveredReceiver deliveredReceiver;
	
	SMS(AndroidBilling billing) {
		SMS.billing = billing;
		context = billing.getApplicationContext();
		sentReceiver = new SmsSentReceiver(this) {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				reportArrived();
			}
		};
		deliveredReceiver = new SmsDeliveredReceiver(this) {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				reportArrived();
			}
		};
		context.registerReceiver(sentReceiver, new IntentFilter(ACTION_SENT));
		context.registerReceiver(deliveredReceiver, new IntentFilter(ACTION_DELIVERED));
	}
	
	void send() {
		sentStatus = NO_REPORT;
		deliveredStatus = NO_REPORT;
		int code = new Random().nextInt(0x10000);
		LicenseManagement.setRandomCodeNumber(code);
		PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SENT).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		PendingIntent delivered = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_DELIVERED).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		try {
			SmsManager.getDefault().sendTextMessage(LicenseManagement.getServerNumber(), null, new XPlayerListener().getGameCode() + " " + code, sent, delivered);
			SUtils.log("SMS sent to " + LicenseManagement.getServerNumber());
		} catch (Exception e) {
			SUtils.log("The SMS could not be sent: " + e);
			handleValidateLicense(false, R.string.AB_TRANSACTION_FAILED);
		}
	}
	
	private void reportArrived() {
		if (sentStatus == Activity.RESULT_OK && deliveredStatus == Activity.RESULT_OK) {
			billing.showLayout(R.layout.ab_layout_enter_unlock_code);
		}
	}
	
	/**
	 * ok: the game is unlocked and the thanks screen shows. Otherwise the failure screen shows
	 * with the text of stringResId.
	 */
	static void handleValidateLicense(boolean ok, int stringResId) {
		SUtils.log("handleValidateLicense " + ok);
		if (ok) {
			LicenseManagement.saveUnlockGame();
			billing.showLayout(R.layout.ab_layout_thanks_for_the_purchase);
		} else {
			billing.showFailure(R.layout.ab_layout_transaction_failed, billing.getString(stringResId));
		}
	}
	
	void release() {
		context.unregisterReceiver(sentReceiver);
		context.unregisterReceiver(deliveredReceiver);
	}
}
