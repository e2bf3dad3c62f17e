/*
 * Shared string and integer constants for the billing code: three mode tags, eight numbered codes
 * from 0 to 7, and five page names.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

public interface BillingConstants {
	
	
	public final static String MODE_FULL = "FULL";
	public final static String MODE_FULL_CC = "FULL_CC";
	public final static String MODE_VALIDATE_PURCHASE = "VAL_PUR";
	
	/**
	 * Each CODE_n constant equals n, so its name carries nothing beyond the number itself.
	 */
	public final static int CODE_0 = 0;
	public final static int CODE_1 = 1;
	public final static int CODE_2 = 2;
	public final static int CODE_3 = 3;
	public final static int CODE_4 = 4;
	public final static int CODE_5 = 5;
	public final static int CODE_6 = 6;
	public final static int CODE_7 = 7;

	public final static String PAGE_LOGIN = "login";
	public final static String PAGE_USER_BILL = "userbill";
	public final static String PAGE_NEW_USER_BILL = "newuserbill";
	public final static String PAGE_SINGLE_BILL = "singlebill";
	public final static String PAGE_FORGOT_PASSWORD = "forgotpw";
	
}
