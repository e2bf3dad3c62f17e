package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing.AndroidBilling;
import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing.LicenseManagement;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;

import server.BillingHost;

/** The purchase screens as the game starts them, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class BillingTest
{
	private ActivityController<AndroidBilling> controller;
	private AndroidBilling billing;

	@Before
	public void setUp()
	{
		server.StandInServer.start();
		BillingHost.answer = null;
		BillingHost.lastRequest = null;
	}

	@After
	public void tearDown()
	{
		BillingHost.answer = null;
	}

	private void open()
	{
		controller = Robolectric.buildActivity(AndroidBilling.class).setup();
		billing = controller.get();
	}

	/** Runs the main looper until the view is on screen (the server answers on another thread). */
	private View waitFor(int viewId) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10))
		{
			shadowOf(Looper.getMainLooper()).idle();
			View view = billing.findViewById(viewId);
			if (view != null && view.isShown())
			{
				return view;
			}
		}
		fail("the screen with view " + billing.getResources().getResourceEntryName(viewId) + " did not show");
		return null;
	}

	private void click(int viewId) throws InterruptedException
	{
		waitFor(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int viewId)
	{
		return ((TextView) billing.findViewById(viewId)).getText().toString();
	}

	private void type(int viewId, String text)
	{
		((EditText) billing.findViewById(viewId)).setText(text);
	}

	private boolean red(int viewId)
	{
		return ((TextView) billing.findViewById(viewId)).getCurrentTextColor() == Color.RED;
	}

	private ShadowSmsManager.TextSmsParams lastSms()
	{
		return ((ShadowSmsManager) Shadow.extract(SmsManager.getDefault())).getLastSentTextMessageParams();
	}

	private void report(PendingIntent intent, int resultCode) throws Exception
	{
		intent.send(RuntimeEnvironment.getApplication(), resultCode, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the offer, a refused SMS and the card button; the form waits for portrait. */
	private void openForm() throws Exception
	{
		open();
		click(R.id.bt_ly_get_full_version_question_get_now);
		report(lastSms().getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		click(R.id.bt_ly_transaction_failed_ccard);
		assertNull(billing.findViewById(R.id.bt_ly_create_new_account_buy_now));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, billing.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("w320dp-h480dp-port-mdpi");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		waitFor(R.id.bt_ly_create_new_account_buy_now);
	}

	private void fillForm()
	{
		type(R.id.etEmail, "player@mail.example");
		type(R.id.etPassword, "secret");
		type(R.id.etCardNumber1, "4111");
		type(R.id.etCardNumber2, "1111");
		type(R.id.etCardNumber3, "1111");
		type(R.id.etCardNumber4, "1111");
		type(R.id.etExpirationMonth, "07");
		type(R.id.etExpirationYear, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
		type(R.id.etSecureCode, "123");
	}

	@Test
	public void theOfferShowsTheGameNameAndPriceAfterTheServerAnswersUnpaid() throws Exception
	{
		open();
		waitFor(R.id.bt_ly_get_full_version_question_get_now);
		assertTrue(text(R.id.lblMessageInfo).contains(billing.getString(R.string.app_name)));
		assertTrue(text(R.id.lblMessageInfo2).contains(billing.getString(R.string.ab_game_price)));
		assertEquals("VAL_PUR", BillingHost.lastRequest.get("mode"));
		assertFalse(LicenseManagement.isUnlocked());
	}

	@Test
	public void aPaidAnswerUnlocksTheGame() throws Exception
	{
		BillingHost.answer = "SUCCESS";
		open();
		waitFor(R.id.bt_ly_thanks_for_the_purchase_play);
		assertEquals(billing.getString(R.string.AB_ALREADY_PURCHASED), text(R.id.lblMessageInfo));
		assertTrue(LicenseManagement.isUnlocked());
	}

	@Test
	public void withoutADataConnectionTheNoDataScreenShowsAndRetryChecksAgain() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		waitFor(R.id.bt_ly_no_data_connection_detected_retry);
		assertNull(BillingHost.lastRequest);
		shadowOf(cm).setActiveNetworkInfo(connected);
		click(R.id.bt_ly_no_data_connection_detected_retry);
		waitFor(R.id.bt_ly_get_full_version_question_get_now);
		assertFalse(LicenseManagement.isUnlocked());
	}

	@Test
	public void theSmsPathSendsTheSmsAndAfterBothReportsAsksForTheUnlockCode() throws Exception
	{
		open();
		click(R.id.bt_ly_get_full_version_question_get_now);
		ShadowSmsManager.TextSmsParams sms = lastSms();
		assertEquals(billing.getString(R.string.ab_sms_number), sms.getDestinationAddress());
		assertTrue(sms.getText().endsWith(" " + LicenseManagement.getRandomCodeNumber()));
		report(sms.getSentIntent(), Activity.RESULT_OK);
		assertNull(billing.findViewById(R.id.etUnlockCode));
		report(sms.getDeliveryIntent(), Activity.RESULT_OK);
		waitFor(R.id.etUnlockCode);
		// no random code XORs to a negative number: this code is never valid
		type(R.id.etUnlockCode, "Your code (-1)");
		click(R.id.bt_ly_enter_unlock_code_ok);
		assertNotNull(((EditText) billing.findViewById(R.id.etUnlockCode)).getError());
		assertFalse(LicenseManagement.isUnlocked());
	}

	@Test
	public void aRefusedOrUndeliveredSmsShowsTheFailureScreen() throws Exception
	{
		open();
		click(R.id.bt_ly_get_full_version_question_get_now);
		report(lastSms().getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		waitFor(R.id.bt_ly_transaction_failed_retry);
		assertEquals(billing.getString(R.string.AB_TRANSACTION_FAILED), text(R.id.lblMessageInfo));
		click(R.id.bt_ly_transaction_failed_retry);
		assertNull(billing.findViewById(R.id.bt_ly_transaction_failed_retry));
		report(lastSms().getSentIntent(), Activity.RESULT_OK);
		report(lastSms().getDeliveryIntent(), Activity.RESULT_CANCELED);
		waitFor(R.id.bt_ly_transaction_failed_retry);
		assertFalse(LicenseManagement.isUnlocked());
	}

	@Test
	public void theCardPathSendsTheFormAndShowsTheFailureWithTheServersCode() throws Exception
	{
		openForm();
		fillForm();
		click(R.id.bt_ly_create_new_account_buy_now);
		waitFor(R.id.bt_ly_cc_transaction_failed_yes);
		assertTrue(text(R.id.lblMessageInfo).endsWith("(" + BillingHost.UNPAID + ")"));
		assertEquals("FULL_CC", BillingHost.lastRequest.get("mode"));
		assertEquals("newuserbill", BillingHost.lastRequest.get("page"));
		assertEquals("4111111111111111", BillingHost.lastRequest.get("card_number"));
		assertEquals("player@mail.example", BillingHost.lastRequest.get("email"));
		assertFalse(LicenseManagement.isUnlocked());
	}

	@Test
	public void emptyOrBadFieldsAreRefusedAndMarked() throws Exception
	{
		openForm();
		click(R.id.bt_ly_create_new_account_buy_now);
		waitFor(R.id.bt_ly_create_new_account_buy_now);
		for (int label : new int[] {R.id.lblEmail, R.id.lblPassword, R.id.lblCardNumber, R.id.lblExpiration, R.id.lblSecureCode})
		{
			assertTrue(red(label));
		}
		fillForm();
		type(R.id.etEmail, "player@mail@example");
		type(R.id.etCardNumber4, "11");
		type(R.id.etExpirationMonth, "13");
		assertEquals("", text(R.id.etExpirationMonth));
		type(R.id.etExpirationYear, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1));
		assertEquals("", text(R.id.etExpirationYear));
		click(R.id.bt_ly_create_new_account_buy_now);
		waitFor(R.id.bt_ly_create_new_account_buy_now);
		assertTrue(red(R.id.lblEmail) && red(R.id.lblCardNumber) && red(R.id.lblExpiration));
		assertFalse(red(R.id.lblPassword) || red(R.id.lblSecureCode));
		assertEquals("VAL_PUR", BillingHost.lastRequest.get("mode"));
	}

	@Test
	public void theServersFieldCodesColourTheWrongDataForm() throws Exception
	{
		openForm();
		int[][] cases = {
			{100004, R.id.lblEmail},
			{100003, R.id.lblPassword},
			{100005, R.id.lblCardNumber},
			{200005, R.id.lblCardNumber},
			{100006, R.id.lblExpiration, R.id.lblSecureCode},
			{200006, R.id.lblExpiration, R.id.lblSecureCode}};
		int buyNow = R.id.bt_ly_create_new_account_buy_now;
		for (int[] c : cases)
		{
			BillingHost.answer = "FAILURE|" + c[0];
			fillForm();
			click(buyNow);
			buyNow = R.id.bt_ly_create_new_account_wrong_data_buy_now;
			waitFor(buyNow);
			int reds = 0;
			for (int label : new int[] {R.id.lblEmail, R.id.lblPassword, R.id.lblCardNumber, R.id.lblExpiration, R.id.lblSecureCode})
			{
				reds += red(label) ? 1 : 0;
			}
			assertEquals("code " + c[0], c.length - 1, reds);
			for (int i = 1; i < c.length; i++)
			{
				assertTrue("code " + c[0], red(c[i]));
			}
		}
		assertFalse(LicenseManagement.isUnlocked());
	}
}
