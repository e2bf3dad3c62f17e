package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET at a time. openStream gives the body of a 200 answer, or null for any other
 * answer; close ends the connection.
 */
public class ConnectionHelper
{
	private static final int TIMEOUT_MS = 10000;
	private HttpURLConnection connection;

	public InputStream openStream(String url) throws IOException
	{
		close();
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			close();
			return null;
		}
		return connection.getInputStream();
	}

	public void close()
	{
		if (connection != null)
		{
			connection.disconnect();
			connection = null;
		}
	}
}
