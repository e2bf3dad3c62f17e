package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils;

import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class Tracking
{
  private static String gameCode = "A5HM";
  private static String gameCodeAlt = "A5CR";
  private static String igpVersion = "2.1";
  public static boolean DEBUG = false;
  static int connectTimeout = 1500;
  static String trackingUrl = "http://ads.example/redir/hdloading.php?game=#GAME#&country=#COUNTRY#&lg=#LANG#&ver=#IGP_VERSION#&device=#DEVICE#&f=#FIRMWARE#&udid=#ID#&g_ver=#VERSION#";
  static String userId;
  static String language;
  static String country;
  static String deviceModel;
  static String firmware;

  static String buildURL(String paramString)
  {
    String str = gameCode;
    if (Tracker.gameTag == "")
      str = gameCodeAlt;
    return paramString.replace("#GAME#", str).replace("#COUNTRY#", country).replace("#LANG#", language).replace("#VERSION#", "337").replace("#DEVICE#", deviceModel).replace("#FIRMWARE#", firmware).replace("#ID#", userId).replace("#IGP_VERSION#", igpVersion).replace(" ", "");
  }

  static void logException(Exception paramException)
  {
    if (DEBUG)
      Log.e("TRACKING", paramException.toString());
  }

  static void logDebug(String paramString)
  {
    if (DEBUG)
      Log.d("TRACKING", paramString);
  }

  public static void init(String paramString)
  {
    userId = paramString;
    Locale localLocale = Locale.getDefault();
    language = localLocale.getLanguage();
    country = localLocale.getCountry();
    deviceModel = Build.MANUFACTURER + "_" + Build.MODEL;
    firmware = Build.VERSION.RELEASE;
  }

  public static void onLaunchGame()
  {
    new Thread(new TrackingTask()).start();
  }
}
