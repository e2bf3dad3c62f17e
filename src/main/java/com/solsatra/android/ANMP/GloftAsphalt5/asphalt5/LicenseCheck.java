package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;

/**
 * Asks the store's licence service, through AntiPiracyPolicy, whether this copy may run. Allowed,
 * it opens the installer; refused, it shows dialog 0 (buy or exit), 2 (no network: retry or
 * exit) or, on an application error, 1.
 */
public class LicenseCheck extends Activity
{
	// The publisher's public key is not part of the first commit.
	private static final String BASE64_PUBLIC_KEY = "";
	private static final byte[] SALT = new byte[] {46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89};

	boolean paused;
	boolean checkPending;
	private LicenseChecker checker;
	private LicenseCallback callback;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		checker = new LicenseChecker(this, new AntiPiracyPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
		callback = new LicenseCallback(this);
		startLicenseCheck();
	}

	void startLicenseCheck()
	{
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(this, "", getString(R.string.license_checking), true);
		checkPending = true;
		checker.checkAccess(callback);
	}

	void printResult(String result)
	{
		Log.i("LicenseCheck", result);
	}

	void openInstaller()
	{
		startActivity(new Intent(this, GameInstaller.class));
	}

	void dismissProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	boolean isWifiConnected()
	{
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	boolean isMobileOrWifiConnected()
	{
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		boolean wasPaused = paused;
		paused = false;
		// The callback drops answers while paused: ask again for one that was lost.
		if (wasPaused && checkPending)
		{
			startLicenseCheck();
		}
	}

	@Override
	protected void onDestroy()
	{
		dismissProgressDialog();
		checker.onDestroy();
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);
		switch (id)
		{
			case 0:
				return builder.setTitle(R.string.license_unlicensed_title).setMessage(R.string.license_unlicensed_body).setPositiveButton(R.string.license_buy, new MarketClickListener(this)).setNegativeButton(R.string.license_exit, new ExitClickListener(this)).create();
			case 1:
				return builder.setTitle(R.string.license_error_title).setMessage(R.string.license_error_body).setPositiveButton(R.string.license_ok, new DismissClickListener(this)).create();
			case 2:
				return builder.setTitle(R.string.license_no_network_title).setMessage(R.string.license_no_network_body).setPositiveButton(R.string.license_retry, new RetryClickListener(this)).setNegativeButton(R.string.license_exit, new ExitClickListener(this)).create();
			default:
				return null;
		}
	}
}
