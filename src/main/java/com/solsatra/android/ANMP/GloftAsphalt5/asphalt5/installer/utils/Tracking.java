/*
 * Reports a game launch by filling a fixed URL template with game, locale, device and firmware
 * values and sending it on a background TrackingTask thread. init fills the static fields that
 * buildURL substitutes, so it must run before onLaunchGame.
 */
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

  static String buildURL(String template)
  {
    String game = gameCode;
    if (Tracker.gameTag == "")
      game = gameCodeAlt;
    // Spaces are removed last, so a model value such as "Acme_Phone X" is sent as "Acme_PhoneX".
    // If init was skipped, a null field makes replace throw NullPointerException, which
    // TrackingTask catches and logs.
    return template.replace("#GAME#", game).replace("#COUNTRY#", country).replace("#LANG#", language).replace("#VERSION#", "337").replace("#DEVICE#", deviceModel).replace("#FIRMWARE#", firmware).replace("#ID#", userId).replace("#IGP_VERSION#", igpVersion).replace(" ", "");
  }

  static void logException(Exception e)
  {
    if (DEBUG)
      Log.e("TRACKING", e.toString());
  }

  static void logDebug(String message)
  {
    if (DEBUG)
      Log.d("TRACKING", message);
  }

  public static void init(String userId)
  {
    Tracking.userId = userId;
    Locale locale = Locale.getDefault();
    language = locale.getLanguage();
    country = locale.getCountry();
    deviceModel = Build.MANUFACTURER + "_" + Build.MODEL;
    firmware = Build.VERSION.RELEASE;
  }

  public static void onLaunchGame()
  {
    // The caller neither waits for the request nor learns its outcome.
    new Thread(new TrackingTask()).start();
  }
}
