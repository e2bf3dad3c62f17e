/*
 * Sends one GET request to the tracking URL built by Tracking and ignores the reply. Success or
 * failure is logged only when Tracking.DEBUG is true.
 */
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
      String serverUrl = Tracking.buildURL(Tracking.trackingUrl);
      Tracking.logDebug("serverURL " + serverUrl);
      HttpURLConnection connection = (HttpURLConnection)new URL(serverUrl).openConnection();
      try
      {
        connection.setConnectTimeout(Tracking.connectTimeout);
        connection.setRequestMethod("GET");
        // Asking for the response code is what actually sends the request. The body is never read,
        // and disconnect in the finally block runs whether or not this throws.
        connection.getResponseCode();
      }
      finally
      {
        connection.disconnect();
      }
      Tracking.logDebug("success ");
      return;
    }
    catch (UnknownHostException e)
    {
      Tracking.logDebug("No internet avaliable");
      return;
    }
    catch (Exception e)
    {
      Tracking.logException(e);
    }
  }
}
