package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request at a time on its own thread. While it runs isInProgress is true; then response
 * holds the body, or hasError is set.
 */
public class HTTP
{
	public static String presetUrl;
	public boolean hasError;
	public String response;
	private Thread thread;

	public void sendRequest(String url, String params)
	{
		cancel();
		hasError = false;
		response = null;
		final String target = (presetUrl != null ? presetUrl : url) + (params != null && params.length() > 0 ? "?" + params : "");
		thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HTTP.this.run(target);
			}
		}, "HTTP");
		thread.start();
	}

	private void run(String target)
	{
		String body = null;
		boolean error = false;
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			try (InputStream in = connection.getInputStream())
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
				{
					out.write(buffer, 0, n);
				}
				body = out.toString("UTF-8");
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (Exception e)
		{
			SUtils.log("HTTP error: " + e);
			error = true;
		}
		synchronized (this)
		{
			if (thread == Thread.currentThread())
			{
				response = body;
				hasError = error;
				thread = null;
			}
		}
	}

	public synchronized boolean isInProgress()
	{
		return thread != null;
	}

	public synchronized void cancel()
	{
		if (thread != null)
		{
			thread.interrupt();
			thread = null;
		}
	}

	public void reset()
	{
		cancel();
		hasError = false;
		response = null;
	}
}
