package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Network, SIM and build facts of this device, for the web service's requests. */
public class Device
{
	// The game's code at the web service, as the news request names it.
	private static final String GAME_CODE = "A5HM";
	private final TelephonyManager telephony;
	private final Carrier carrier = new Carrier();

	public Device()
	{
		Context context = SUtils.getContext();
		telephony = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		carrier.setName(getNetworkOperatorName());
	}

	private static String text(String value)
	{
		return value == null ? "" : value;
	}

	public String getGameCode()
	{
		return GAME_CODE;
	}

	public String getNetworkCountryIso()
	{
		return telephony == null ? "" : text(telephony.getNetworkCountryIso());
	}

	public String getNetworkOperator()
	{
		return telephony == null ? "" : text(telephony.getNetworkOperator());
	}

	public String getNetworkOperatorName()
	{
		return telephony == null ? "" : text(telephony.getNetworkOperatorName());
	}

	public String getSimCountryIso()
	{
		return telephony == null ? "" : text(telephony.getSimCountryIso());
	}

	public String getSimOperator()
	{
		return telephony == null ? "" : text(telephony.getSimOperator());
	}

	public String getSimOperatorName()
	{
		return telephony == null ? "" : text(telephony.getSimOperatorName());
	}

	public boolean isNetworkRoaming()
	{
		return telephony != null && telephony.isNetworkRoaming();
	}

	public String getBuildDevice()
	{
		return text(Build.DEVICE);
	}

	public String getBuildModel()
	{
		return text(Build.MODEL);
	}

	public String getUserId()
	{
		Context context = SUtils.getContext();
		return context == null ? "" : text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public Carrier getCarrier()
	{
		return carrier;
	}
}
