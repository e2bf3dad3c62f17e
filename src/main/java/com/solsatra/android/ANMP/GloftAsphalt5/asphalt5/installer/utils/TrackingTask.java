package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

final class TrackingTask
  implements Runnable
{
  @Override
  public void run()
  {
    try
    {
      String str = Tracking.buildURL(Tracking.trackingUrl);
      Tracking.logDebug("serverURL " + str);
      HttpURLConnection localHttpURLConnection = (HttpURLConnection)new URL(str).openConnection();
      try
      {
        localHttpURLConnection.setConnectTimeout(Tracking.connectTimeout);
        localHttpURLConnection.setRequestMethod("GET");
        localHttpURLConnection.getResponseCode();
      }
      finally
      {
        localHttpURLConnection.disconnect();
      }
      Tracking.logDebug("success ");
      return;
    }
    catch (UnknownHostException localUnknownHostException)
    {
      Tracking.logDebug("No internet avaliable");
      return;
    }
    catch (Exception localException)
    {
      Tracking.logException(localException);
    }
  }
}
