/*
 * Runs the installer's HTTP exchanges through one shared static HTTP object: a news request, three
 * notifications (first launch, resources download start, resources downloaded) and a version-check
 * reply reader. Each send records lastRequestTime and sets lastErrorCode to -100, and the matching
 * check method is then polled until it returns true. The check methods enforce a timeout against
 * that time, read the reply from the HTTP object, and leave the outcome in lastErrorCode. Because
 * http, device, udid and the error fields are static, every XPlayer instance shares them, and
 * constructing a new one replaces the HTTP object.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.GameInstaller;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class XPlayer
  implements Config
{
  public static final int CODE_10004 = 10004;
  public static final int CODE_10005 = 10005;
  public static final int CODE_10009 = 10009;
  public static final int CODE_40010 = 40010;
  public static final int CODE_40030 = 40030;
  public static final int CODE_40040 = 40040;
  public static final int CODE_40041 = 40041;
  public static final int CODE_42020 = 42020;
  public static final int CODE_63490 = 63490;
  public static final int CODE_99999 = 99999;
  public static final int FLAG_1 = 1;
  public static final int FLAG_2 = 2;
  public static final int FLAG_0 = 0;
  public static final int FLAG_0_B = 0;
  public static final int FLAG_1_B = 1;
  public static final int FLAG_2_B = 2;
  public static final int FLAG_3 = 3;
  public static final int FLAG_4 = 4;
  public static final int FLAG_5 = 5;
  public static final int CODE_100001 = 100001;
  public static final int CODE_100002 = 100002;
  public static final int CODE_100003 = 100003;
  public static final int CODE_100004 = 100004;
  public static final int CODE_100005 = 100005;
  public static final int CODE_100006 = 100006;
  public static final int CODE_200005 = 200005;
  static Device device;
  public static final boolean ENABLE_SEND = true;
  public static final int TIMEOUT_20000 = 20000;
  public static final boolean FLAG_FALSE_G = false;
  public static final boolean FLAG_FALSE_H = false;
  private static final String RESULT_SUCCESS = "SUCCESS";
  private static final String RESULT_FAILURE = "FAILURE";
  private static final byte BYTE_0 = 0;
  private static final byte BYTE_1 = 1;
  private static final byte BYTE_2 = 2;
  private static final byte BYTE_1_B = 1;
  private static final byte BYTE_1_C = 1;
  public static final int CODE_NEG100 = -100;
  public static final int CODE_NEG2 = -2;
  public static final int CODE_NEG1 = -1;
  public static final int CODE_0 = 0;
  public static final int CODE_1 = 1;
  public static final int CODE_25 = 25;
  public static final int CODE_26 = 26;
  public static final int CODE_40 = 40;
  public static final int CODE_10001 = 10001;
  public static final int CODE_10002 = 10002;
  public static final int CODE_10003 = 10003;
  /**
   * Time in milliseconds when the latest request was sent. The check methods compare it against
   * their 8000 or 5000 ms timeout.
   */
  public static long lastRequestTime;
  private static int lastErrorCode;
  public static final int CODE_200006 = 200006;
  public static final int CODE_100004_B = 100004;
  public static final int CODE_100006_B = 100006;
  public static final int CODE_100008 = 100008;
  public static final int CODE_100009 = 100009;
  public static final int CODE_100011 = 100011;
  public static final int CODE_100012 = 100012;
  public static final int CODE_100020 = 100020;
  public static final int CODE_900001 = 900001;
  public static final int CODE_900002 = 900002;
  public static final int CODE_900003 = 900003;
  public static final int CODE_900004 = 900004;
  public static final int CODE_900005 = 900005;
  public static final int CODE_900021 = 900021;
  public static final int CODE_900022 = 900022;
  public static final int CODE_900023 = 900023;
  public static final int CODE_900024 = 900024;
  public static final int CODE_900025 = 900025;
  public static final int CODE_900026 = 900026;
  public static final int CODE_900030 = 900030;
  public static final int CODE_900157 = 900157;
  public static final int CODE_999999 = 999999;
  protected static HTTP http;
  public static long sessionId = 0L;
  public static String udid = null;
  /**
   * Starts empty, so getLastErrorMessageId returns -1 until a populated array is assigned.
   */
  public static Error[] errors = new Error[0];
  public String response;
  private String url;
  private int state = -1;

  /**
   * configure() has just set udid to null, so this always leaves udid as an empty string.
   */
  public XPlayer(Device device) {
    XPlayer.device = device;
    configure();
    http = new HTTP();
    if (udid == null)
      udid = "";
    else
      udid = udid.trim();
  }

  // Returns the '|'-separated field at the given position, or null if it is missing
  private String extractField(String text, int index)
  {
    int start = 0;
    // The first separator search starts at position 1, so a '|' at position 0 is not treated as a
    // separator. Each loop step moves start to the previous separator. For example, "FAILURE|123"
    // with index 1 ends the loop with start 7 and end -1; end then becomes 11 and start 8, giving
    // "123". With index 0 the same text gives "FAILURE".
    int end = text.indexOf('|', 0 + 1);
    int remaining = index;
    while (remaining > 0)
    {
      // If the separators run out before the wanted field, start becomes -1 and the method returns
      // null.
      if (start == -1)
        return null;
      int next = text.indexOf('|', end + 1);
      remaining--;
      start = end;
      end = next;
    }
    if (start == -1)
    {
      return null;
    }
    if (end == -1)
      end = text.length();
    // Steps past the separator itself for every field after the first.
    if (index > 0)
      start++;
    // Two adjacent separators give an empty field rather than null.
    if (start == end)
      return "";
    if (start > end)
      return null;
    String result = null;
    try
    {
      char[] chars = new char[end - start];
      text.getChars(start, end, chars, 0);
      result = new String(chars);
    }
    catch (IndexOutOfBoundsException e)
    {
    }
    return result;
  }

  private String buildBaseParams()
  {
    // Every value passes through enc, so a null getter result is sent as the text "null", and the
    // roaming flag is sent as "true" or "false".
    return "game=" + enc(device.getGameCode()) + "&network_country_ISO=" + enc(device.getNetworkCountryIso()) + "&network_operator=" + enc(device.getNetworkOperator()) + "&network_operator_name=" + enc(device.getNetworkOperatorName()) + "&sim_country_iso=" + enc(device.getSimCountryIso()) + "&sim_operator=" + enc(device.getSimOperator()) + "&sim_operator_name=" + enc(device.getSimOperatorName()) + "&is_network_roaming=" + enc(device.isNetworkRoaming()) + "&android_build_device=" + enc(device.getBuildDevice()) + "&android_build_model=" + enc(device.getBuildModel()) + "&user_id=" + enc(device.getUserId());
  }

  private static String enc(Object value)
  {
    try
    {
      // Every Java platform must support UTF-8, so the fallback returns the raw text only in
      // theory. URLEncoder turns spaces into '+'.
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      return String.valueOf(value);
    }
  }

  private String buildActionParams(int action)
  {
    String params = buildBaseParams();
    // Actions 0, 1 and 8 add an action name. Any other number sends only the base parameters plus
    // the key.
    switch (action)
    {
    default:
      break;
    case 0:
      params = params + "&action=GameLaunchedForTheFirstTime";
      break;
    case 1:
      params = params + "&action=ResourcesFileDownloaded";
      break;
    case 8:
      params = params + "&action=ResourcesFirstDownloadStart";
    }

    // GetSerialKey reads through Tracker's context. Without a context, the literal text "null" is
    // sent.
    return params + "&d=" + Tracker.GetSerialKey();
  }

  private String getEmptyParams(int action)
  {
    return "";
  }

  public static Carrier getCarrier()
  {
    return device.getCarrier();
  }

  public static Device getDevice()
  {
    return device;
  }

  public static int getLastErrorCode()
  {
    return lastErrorCode;
  }

  public static String getLastErrorMessage()
  {
    return "";
  }

  public static int getLastErrorMessageId()
  {
    // Searches errors in order for the code from the last reply and returns the first match's
    // message id.
    for (int i = 0; i < errors.length; i++)
    {
      if (lastErrorCode != errors[i].getErrorCode())
        continue;
      return errors[i].getMessageId();
    }
    return -1;
  }

  private String getConstantOne(String paramString)
  {
    return "1";
  }

  private String stripSeparators(String text)
  {
    // Drops every '.' and ',' character, so "1,234.5" becomes "12345".
    char[] chars = text.toCharArray();
    String result = "";
    for (int i = 0; i < chars.length; i++)
    {
      if ((chars[i] == '.') || (chars[i] == ','))
        continue;
      result = result + chars[i];
    }
    return result;
  }

  public static void setLastErrorMessage(int errorCode)
  {
    lastErrorCode = errorCode;
  }

  public void sendRequest(String requestUrl, String params)
  {
    this.response = null;
    SUtils.log("sendRequestNewVersion =" + requestUrl);
    // Cancels any request still running on the shared HTTP object before starting this one. -100
    // marks the request as pending, and lastRequestTime starts the timeout clock.
    http.cancel();
    lastErrorCode = -100;
    lastRequestTime = System.currentTimeMillis();
    http.sendRequest(requestUrl, params);
  }

  void configure()
  {
    // PRESET_URL comes from the Config interface. When called from the constructor, this.url is
    // still null, so the error branch runs.
    HTTP.presetUrl = PRESET_URL;
    udid = null;
    if ((this.url != null) && (this.url.length() != 0))
    {
      SUtils.log("[VALUE] URL: " + this.url);
      if (HTTP.presetUrl != null)
        SUtils.log("[WARNING] This values should not be set manually.");
      this.url = this.url.trim();
      return;
    }
    SUtils.log("[ERROR] Could not get a valid URL.");
  }

  public void resetTiming()
  {
    lastRequestTime = 0L;
    http.reset();
  }

  public void requestNews()
  {
    // localeIndex picks the GameInstaller.localeCodes entry that replaces COUNTRYCODE. Unlike
    // sendRequest, this does not cancel an earlier request first.
    String params = "from=A5HM&lg=COUNTRYCODE".replace("COUNTRYCODE", GameInstaller.localeCodes[GameInstaller.localeIndex]);
    this.url = "http://ads.example/redir/androidnews.php";
    lastErrorCode = -100;
    lastRequestTime = System.currentTimeMillis();
    http.sendRequest(this.url, params);
  }

  public boolean isNewsReady()
  {
    // Each poll resets lastErrorCode to 0 and clears response, so once the request is done, the
    // reply is copied in again on every call.
    lastErrorCode = 0;
    this.response = null;
    if (http.isInProgress())
    {
      // Once 8000 ms have passed since requestNews, the request is cancelled, -2 is recorded and
      // true is returned, which ends the caller's polling with no response.
      if (System.currentTimeMillis() - lastRequestTime > 8000L)
      {
        cancel();
        lastErrorCode = -2;
        return true;
      }
      return false;
    }
    // After an HTTP error this returns true with response still null and lastErrorCode at 0.
    if (http.hasError)
      return true;
    SUtils.log("Value for response on whttp.m_response =" + http.response);
    if (http.response != null)
      this.response = http.response;
    return true;
  }

  public void notifyResourcesDownloaded()
  {
    String baseParams = buildBaseParams();
    http.cancel();
    // Action 1 marks the resources as downloaded. notifyDownloadStart and notifyFirstRun use the
    // same notifications address and the same timing setup.
    String params = buildActionParams(1);
    this.url = "http://notify.example/php5/tryandbuy/notifications/";
    lastErrorCode = -100;
    lastRequestTime = System.currentTimeMillis();
    http.sendRequest(this.url, params);
  }

  /**
   * Returns false only while the request is still running inside the 8000 ms window. A true result
   * leaves lastErrorCode at 0 for SUCCESS, the server's code for FAILURE, -2 on timeout, 40 for an
   * empty or unrecognised reply, and -100 after an HTTP error.
   */
  public boolean checkResourcesDownloadedResponse()
  {
    if (http.isInProgress())
    {
      if (System.currentTimeMillis() - lastRequestTime > 8000L)
      {
        cancel();
        lastErrorCode = -2;
        return true;
      }
      return false;
    }
    if (http.hasError) {
    	return true;
	}
    SUtils.log("Value for response on whttp.m_response =" + http.response);
    if ((http.response == null) || (http.response == ""))
    {
      lastErrorCode = 40;
      return true;
    }
    // The reply is read as '|'-separated fields: the status comes first and the error code second.
    // "FAILURE|1234" sets lastErrorCode to 1234, while "FAILURE|abc" or "FAILURE|" fails to parse
    // and falls back to 40.
    String status = extractField(http.response, 0);
    SUtils.log("Value for response on tmpHR =" + status);
    try
    {
      if (status.equals("FAILURE"))
      {
        lastErrorCode = Integer.parseInt(extractField(http.response, 1));
        SUtils.log("Last error lastErrorCode: " + lastErrorCode);
        return true;
      }
    }
    catch (NumberFormatException e)
    {
      lastErrorCode = 40;
      extractField(http.response, 1);
      return true;
    }
    if (status.equals("SUCCESS"))
    {
      lastErrorCode = 0;
      return true;
    }
    lastErrorCode = 40;
    return true;
  }

  public void notifyDownloadStart()
  {
    String baseParams = buildBaseParams();
    http.cancel();
    String params = buildActionParams(8);
    this.url = "http://notify.example/php5/tryandbuy/notifications/";
    lastErrorCode = -100;
    lastRequestTime = System.currentTimeMillis();
    http.sendRequest(this.url, params);
  }

  /**
   * Applies the same decision rules as checkResourcesDownloadedResponse to the reply to
   * notifyDownloadStart.
   */
  public boolean checkDownloadStartResponse()
  {
    if (http.isInProgress())
    {
      if (System.currentTimeMillis() - lastRequestTime > 8000L)
      {
        cancel();
        lastErrorCode = -2;
        return true;
      }
      return false;
    }
    if (http.hasError) {
    	return true;
	}
    SUtils.log("Value for response on whttp.m_response =" + http.response);
    if ((http.response == null) || (http.response == ""))
    {
      lastErrorCode = 40;
      return true;
    }
    String status = extractField(http.response, 0);
    SUtils.log("Value for response on tmpHR =" + status);
    try
    {
      if (status.equals("FAILURE"))
      {
        lastErrorCode = Integer.parseInt(extractField(http.response, 1));
        SUtils.log("Last error lastErrorCode: " + lastErrorCode);
        return true;
      }
    }
    catch (NumberFormatException e)
    {
      lastErrorCode = 40;
      extractField(http.response, 1);
      return true;
    }
    if (status.equals("SUCCESS"))
    {
      lastErrorCode = 0;
      return true;
    }
    lastErrorCode = 40;
    return true;
  }

  public void notifyFirstRun()
  {
    http.cancel();
    // Action 0 marks the request as the game's first launch.
    String params = buildActionParams(0);
    this.url = "http://notify.example/php5/tryandbuy/notifications/";
    lastErrorCode = -100;
    lastRequestTime = System.currentTimeMillis();
    http.sendRequest(this.url, params);
  }

  /**
   * Applies the same decision rules to the reply to notifyFirstRun.
   */
  public boolean checkFirstRunResponse()
  {
    if (http.isInProgress())
    {
      if (System.currentTimeMillis() - lastRequestTime > 8000L)
      {
        cancel();
        lastErrorCode = -2;
        return true;
      }
      return false;
    }
    if (http.hasError) {
    	return true;
	}
    SUtils.log("Value for response on whttp.m_response =" + http.response);
    if ((http.response == null) || (http.response == ""))
    {
      lastErrorCode = 40;
      return true;
    }
    String status = extractField(http.response, 0);
    SUtils.log("Value for response on tmpHR =" + status);
    try
    {
      if (status.equals("FAILURE"))
      {
        lastErrorCode = Integer.parseInt(extractField(http.response, 1));
        SUtils.log("Last error lastErrorCode: " + lastErrorCode);
        return true;
      }
    }
    catch (NumberFormatException e)
    {
      lastErrorCode = 40;
      extractField(http.response, 1);
      return true;
    }
    if (status.equals("SUCCESS"))
    {
      lastErrorCode = 0;
      return true;
    }
    lastErrorCode = 40;
    return true;
  }

  /**
   * Uses a shorter 5000 ms timeout. It returns true with response set when the body has both
   * VERSION_AVAILABLE and DOWNLOAD_URL, or the "Error: No live release" text. It returns true with
   * response null after an HTTP error, a timeout, or any other body containing "Error". It returns
   * false both while waiting and for any other body, after setting lastErrorCode to 40, so callers
   * must check lastErrorCode to tell those two cases apart.
   */
  public boolean checkVersionResponse()
  {
    this.response = null;
    if (http.isInProgress())
    {
      if (System.currentTimeMillis() - lastRequestTime > 5000L)
      {
        cancel();
        lastErrorCode = -2;
        return true;
      }
      return false;
    }
    SUtils.log("Value for response on whttp.m_bError =" + http.hasError);
    if (http.hasError) {
    	return true;
	}
    SUtils.log("Value for response on whttp.m_response =" + http.response);
    String body = http.response;
    // A null body is treated as empty, which leads to code 40 and a false result.
    if (body == null)
      body = "";
    if (body.contains("VERSION_AVAILABLE") && body.contains("DOWNLOAD_URL"))
    {
      this.response = body;
      return true;
    }
    else
    {
      if (body.contains("Error: No live release"))
      {
        this.response = body;
    	  return true;
      }
      if (body.contains("Error")) {
    	  return true;
      }
      lastErrorCode = 40;
    }
    return false;
  }

  /**
   * These lifecycle and capability hooks do nothing: the events are ignored, and the object always
   * reports ready, able to continue and supported.
   */
  public void onPause()
  {
  }

  public boolean isReady()
  {
    return true;
  }

  public void onResume()
  {
  }

  public boolean canContinue()
  {
    return true;
  }

  public boolean isSupported()
  {
    return true;
  }

  public void onEvent(int event)
  {
  }

  public void cancel()
  {
    // The check methods call this on timeout before setting -2.
    lastRequestTime = 0L;
    http.cancel();
  }

  /**
   * Pairs a server error code with a message id, for the lookup done by getLastErrorMessageId.
   */
  public static class Error
  {
    int errorCode;
    int messageId;

    public Error(int errorCode, int messageId)
    {
      setErrorCode(errorCode);
      setMessageId(messageId);
    }

    public void setErrorCode(int errorCode)
    {
      this.errorCode = errorCode;
    }

    public void setMessageId(int messageId)
    {
      this.messageId = messageId;
    }

    public int getMessageId()
    {
      return this.messageId;
    }

    public int getErrorCode()
    {
      return this.errorCode;
    }
  }
}
