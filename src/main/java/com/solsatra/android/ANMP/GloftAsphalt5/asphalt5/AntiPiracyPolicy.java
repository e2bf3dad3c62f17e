package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.vending.licensing.Obfuscator;
import com.android.vending.licensing.Policy;
import com.android.vending.licensing.PreferenceObfuscator;
import com.android.vending.licensing.ResponseData;
import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils.Tracker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class AntiPiracyPolicy implements Policy {
  private static final String TAG = "AntiPiracyPolicy";

  private static final String PREFERENCES_NAME = "AntiPiracyPolicy";

  private static final String LAST_RESPONSE_KEY = "lastResponse";

  private static final String VALIDITY_TIMESTAMP_KEY = "validityTimestamp";

  private static final String RETRY_UNTIL_KEY = "retryUntil";

  private static final String MAX_RETRIES_KEY = "maxRetries";

  private static final String RETRY_COUNT_KEY = "retryCount";

  private static final String DEFAULT_VALUE_1 = "0";

  private static final String DEFAULT_VALUE_2 = "0";

  private static final String DEFAULT_VALUE_3 = "0";

  private static final String DEFAULT_VALUE_4 = "0";

  /**
   * 14 days: 1209600000 / 86400000 ms per day = 14.
   */
  private static final long VALIDITY_PERIOD_MS = 1209600000L;

  /**
   * 17 days: 1468800000 / 86400000 ms per day = 17.
   */
  private static final long RETRY_PERIOD_MS = 1468800000L;

  private static final int MAX_RETRY_COUNT = 10;
  
  private static final String RUN_FIRST_KEY = "RunFirst";

  private static final String RUN_FIRST_DEFAULT = "true";

  /**
   * Kept only in memory, so it is 0 in a new instance. allowAccess grants a RETRY state only
   * within a minute of this time, so a restored RETRY alone never grants access.
   */
  private long lastResponseTime = 0L;

  private PreferenceObfuscator preferences;

  private Policy.LicenseResponse lastResponse;

  private long maxRetries;

  private long retryCount;

  private long retryUntil;

  private long validityTimestamp;

  private static final long ONE_MINUTE_MS = 60000L;

  /**
   * Restores the state saved by processServerResponse. With nothing stored, the response is RETRY
   * and every number is 0. A stored value that Long.parseLong or LicenseResponse.valueOf cannot
   * read throws out of the constructor.
   */
  public AntiPiracyPolicy(Context paramContext, Obfuscator paramObfuscator) {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(
        "AntiPiracyPolicy", 0);
    this.preferences = new PreferenceObfuscator(localSharedPreferences,
        paramObfuscator);
    this.lastResponse = LicenseResponse.valueOf(this.preferences.getString(
        "lastResponse", LicenseResponse.RETRY.toString()));
    this.validityTimestamp = Long.parseLong(this.preferences.getString(
        "validityTimestamp", "0"));
    this.retryUntil = Long.parseLong(this.preferences.getString("retryUntil",
        "0"));
    this.maxRetries = Long.parseLong(this.preferences.getString("maxRetries",
        "0"));
    this.retryCount = Long.parseLong(this.preferences.getString("retryCount",
        "0"));
    String runFirst = this.preferences.getString(RUN_FIRST_KEY,
        RUN_FIRST_DEFAULT);
    Tracker.gameTag = this.preferences.getString("userID", "");
    // Both branches assign false, so the flag ends false whatever RunFirst holds.
    if ("false".equals(runFirst)){
    	GameInstaller.deleteExistingFiles = false;
    }else {
    	GameInstaller.deleteExistingFiles = false;
    }
    System.out.println("run first...." + runFirst);

    // Logs how many whole minutes have passed since each deadline; a negative value means the
    // deadline is still ahead.
    System.out.println("current - mValidityTimestamp...."
        + (System.currentTimeMillis() - this.validityTimestamp) / ONE_MINUTE_MS);
    System.out.println("current - mRetryUntil...."
        + (System.currentTimeMillis() - this.retryUntil) / ONE_MINUTE_MS);
  }

  /**
   * A non-numeric value caches the license for one minute: at now = 1,000,000 the stored timestamp
   * becomes 1,060,000. The field and the stored string change together, but nothing is committed
   * here.
   */
  private void setValidityTimestamp(String paramString) {
    Long localLong;
    try {
      localLong = Long.parseLong(paramString);
    } catch (NumberFormatException localNumberFormatException) {
      Log.w(TAG,
          "License validity timestamp (VT) missing, caching for a minute");
      localLong = Long.valueOf(System.currentTimeMillis() + ONE_MINUTE_MS);
      paramString = Long.toString(localLong.longValue());
    }
    this.validityTimestamp = localLong.longValue();
    this.preferences.putString("validityTimestamp", paramString);
  }

  /**
   * Non-numeric input stores 0, which any current time exceeds, so the retry-deadline test in
   * allowAccess fails.
   */
  private void setRetryUntil(String paramString) {
    long l;
    try {
      l = Long.parseLong(paramString);
    } catch (NumberFormatException localNumberFormatException) {
      Log.w(TAG, "License retry timestamp (GT) missing, grace period disabled");
      paramString = "0";
      l = 0L;
    }
    this.retryUntil = l;
    this.preferences.putString("retryUntil", paramString);
  }
  
  private void setRunFirst(String paramString){
	  this.preferences.putString(RUN_FIRST_KEY, paramString);
  }

  private void setMaxRetries(String paramString) {
    long l;
    try {
      l = Long.parseLong(paramString);
    } catch (NumberFormatException localNumberFormatException) {
      Log.w(TAG, "Licence retry count (GR) missing, grace period disabled");
      paramString = "0";
      l = 0L;
    }
    this.maxRetries = l;
    this.preferences.putString("maxRetries", paramString);
  }

  /**
   * Prefixing "?" makes the whole string the URI query, which URLEncodedUtils splits into
   * name/value pairs decoded as UTF-8. A repeated name keeps its last value. A malformed string is
   * logged and yields an empty map.
   */
  private Map decodeExtras(String paramString) {
    HashMap localHashMap = new HashMap();
    try {
      URI localURI = new URI("?" + paramString);
      List<NameValuePair> localList = URLEncodedUtils
          .parse(localURI, "UTF-8");
      Iterator it = localList.iterator();
      while (it.hasNext()) {
        NameValuePair param = (NameValuePair) it.next();
        localHashMap.put(param.getName(), param.getValue());
      }
    } catch (URISyntaxException localURISyntaxException) {
      Log.w(TAG,
          "Invalid syntax error while decoding extras data from server.");
    }
    return localHashMap;
  }

  private void setRetryCount(long paramLong) {
    this.retryCount = paramLong;
    this.preferences.putString("retryCount", Long.toString(paramLong));
  }

  /**
   * The time set here opens the one-minute window that allowAccess needs for RETRY.
   */
  private void setLastResponse(Policy.LicenseResponse paramLicenseResponse) {
    this.lastResponseTime = System.currentTimeMillis();
    this.lastResponse = paramLicenseResponse;
    this.preferences.putString("lastResponse", paramLicenseResponse.toString());
  }

  /**
   * LICENSED grants access while now <= validityTimestamp. RETRY first needs now <
   * lastResponseTime + 60000, then grants if now <= retryUntil or retryCount <= maxRetries. For
   * example, after a LICENSED answer maxRetries is 10, so a third straight RETRY (retryCount 3)
   * passes. Any other response, or a lapsed check, returns false. Each grant stores RunFirst as
   * "false" and commits.
   */
  @Override
  public boolean allowAccess() {
    long l = System.currentTimeMillis();
    if (this.lastResponse == Policy.LicenseResponse.LICENSED) {
      if (l <= this.validityTimestamp) {
        System.out.println("call cache");
        setRunFirst("false");
        preferences.commit();
        return true;
      }
    } else if (this.lastResponse == Policy.LicenseResponse.RETRY) {
      if (l < this.lastResponseTime + ONE_MINUTE_MS) {
        System.out.println("call retry");
        if ((l <= this.retryUntil) || (this.retryCount <= this.maxRetries)) {
        	setRunFirst("false");
        	preferences.commit();
        }
        return (l <= this.retryUntil) || (this.retryCount <= this.maxRetries);
      }
    }
    return false;
  }

  public long getMaxRetries() {
    return this.maxRetries;
  }

  public long getRetryCount() {
    return this.retryCount;
  }

  public long getRetryUntil() {
    return this.retryUntil;
  }

  public long getValidityTimestamp() {
    return this.validityTimestamp;
  }

  /**
   * Called once per server answer.
   */
  @Override
  public void processServerResponse(Policy.LicenseResponse paramLicenseResponse,
      ResponseData paramResponseData) {
    // Consecutive RETRY answers count up; any other answer resets the count to 0.
    if (paramLicenseResponse != Policy.LicenseResponse.RETRY)
      setRetryCount(0L);
    else
      setRetryCount(1L + this.retryCount);

    if (paramLicenseResponse == Policy.LicenseResponse.LICENSED) {
      decodeExtras(paramResponseData.extra);
      this.lastResponse = paramLicenseResponse;
      Tracker.gameTag = paramResponseData.userId;
      preferences.putString("userID", paramResponseData.userId);
      long l = System.currentTimeMillis();
      // All three limits are measured from the same clock reading l.
      setValidityTimestamp(Long.toString(l + VALIDITY_PERIOD_MS));
      setRetryUntil(Long.toString(l + RETRY_PERIOD_MS));
      setMaxRetries(Integer.toString(MAX_RETRY_COUNT));
      setRunFirst("false");
    } else if (paramLicenseResponse == Policy.LicenseResponse.NOT_LICENSED){
      setValidityTimestamp("0");
      setRetryUntil("0");
      setMaxRetries("0");
    }
    System.out.println("server response...." + paramLicenseResponse.toString());
    // setLastResponse runs after the branches, so lastResponse and the one-minute window are set
    // for every response type. The commit then writes all pending values at once.
    setLastResponse(paramLicenseResponse);
    this.preferences.commit();
  }
}
