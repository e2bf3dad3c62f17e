/*
 * Static helpers the installer uses to fetch promotional text through an XPlayer news request, to
 * read a serial key from a raw resource, and to read and write values in the "A5HMTInfo" shared
 * preferences file. The resource and preference calls use the static context, which setContext
 * sets and release clears, so setContext must run before them. The three Tracking* methods do no
 * work and return true.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class Tracker
{
  public static final String KEY_FIRST_RUN = "PREFERENCES_TRACKING_FIRST_RUN";
  public static final String KEY_RES_DOWNLOAD_START = "PREFERENCES_TRACKING_RES_DOWNLOAD_START";
  public static final String KEY_RES_DOWNLOADED = "PREFERENCES_TRACKING_RES_DOWNLOADED";
  public static final String PREFS_NAME = "A5HMTInfo";
  static Device device;
  static XPlayer player;
  private static Context context = null;
  private static String serialKey = "";
  public static String gameTag = "";

  /**
   * Blocks the calling thread and polls every 50 ms until isNewsReady reports done. That happens
   * on a reply, on an HTTP error, or after 8000 ms, when XPlayer cancels the request. So this
   * returns an empty string whenever no response text came back.
   */
  public static String GetPromoteText() {
    device = new Device();
    player = new XPlayer(device);
    player.requestNews();
    while (true) {
      if (player.isNewsReady())
        break;
      try {
        Thread.sleep(50L);
      }
      catch (Exception ex) {
      }
    }
    return player.response != null ? player.response : "";
  }

  public static String GetSerialKey() {
    try {
      // If context is null or the resource can't be read, the exception is caught and the literal
      // text "null" is returned. An empty resource with no first line gives the same result.
      InputStream inputStream = context.getResources().openRawResource(R.raw.serialkey);
      BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
      serialKey = in.readLine();
      if (serialKey == null)
        serialKey = "null";
    }
    catch (Exception e) {
      serialKey = "null";
    }

    return serialKey;
  }

  public static boolean TrackingRegisterFirstRun()
  {
    return true;
  }

  public static boolean TrackingResourcesDownloadStart()
  {
    return true;
  }

  public static boolean TrackingResourcesDownloaded()
  {
    return true;
  }

  protected static boolean getPreferenceBoolean(String name, boolean defValue)
  {
    boolean result;
    try
    {
      // Mode 0 opens the file as private to the app. On any exception the result is false, not
      // defValue.
      result = context.getSharedPreferences("A5HMTInfo", 0).getBoolean(name, defValue);
    }
    catch (Exception ex)
    {
      result = false;
    }
    return result;
  }

  protected static int getPreferenceInt(String name, int defValue)
  {
    // Unlike getPreferenceBoolean, this getter and the ones below catch nothing, so they throw
    // NullPointerException when no context has been set.
    return context.getSharedPreferences("A5HMTInfo", 0).getInt(name, defValue);
  }

  protected static long getPreferenceLong(String name, long defValue)
  {
    return Long.valueOf(context.getSharedPreferences("A5HMTInfo", 0).getLong(name, defValue)).longValue();
  }

  protected static String getPreferenceString(String name)
  {
    return context.getSharedPreferences("A5HMTInfo", 0).getString(name, "");
  }

  public static boolean hasContext()
  {
    // Logs a warning when no context is set and returns true in that case.
    if (context == null)
    {
      SUtils.log("NO CONTEXT ON TRACKER!!!");
    }
    return context == null;
  }

  public static void release()
  {
    SUtils.log("*******LicenceManagement********* Release context");
    context = null;
  }

  public static void setContext(Context context)
  {
    SUtils.log("*******Tracker********* Set Context");
    Tracker.context = context;
  }

  protected static void setPreference(String name, Object value)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("A5HMTInfo", 0).edit();
    // Values of any other type are skipped, but commit still runs. commit writes synchronously and
    // returns whether the write succeeded.
    if ((value instanceof String))
      editor.putString(name, (String)value);
    else if ((value instanceof Integer))
      editor.putInt(name, ((Integer)value).intValue());
    else if ((value instanceof Boolean))
      editor.putBoolean(name, ((Boolean)value).booleanValue());
    else if ((value instanceof Long))
      editor.putLong(name, ((Long)value).longValue());
    editor.commit();
  }
}
