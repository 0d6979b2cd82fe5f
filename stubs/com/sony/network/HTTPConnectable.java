/* Replacement for the BD-Live SDK (outside code that can't be had): the HTTP connection maker the
 * SDK's requests go through. */
package com.sony.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class HTTPConnectable
{
	private int timeout;
	private int status = 0;
	private String error = "";

	public HTTPConnectable()
	{
		this(10);
	}

	public HTTPConnectable(int timeoutSeconds)
	{
		timeout = timeoutSeconds > 0 ? timeoutSeconds * 1000 : 10000;
	}

	/**
	 * GETs the URL, or POSTs the body when there is one. Returns the reply's body, or null when
	 * there is no answer or the status is not 2xx (see getFailureCode).
	 */
	public byte[] request(String url, byte[] body)
	{
		status = 0;
		HttpURLConnection c = null;
		try
		{
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setUseCaches(false);
			if (body != null)
			{
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
			}
			status = c.getResponseCode();
			if (status / 100 != 2)
			{
				error = "HTTP " + status + " for " + url;
				return null;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				data.write(buffer, 0, n);
			}
			in.close();
			return data.toByteArray();
		}
		catch (Throwable t)
		{
			error = t + " for " + url;
			return null;
		}
		finally
		{
			if (c != null)
			{
				c.disconnect();
			}
		}
	}

	/** The reply of a GET read as a properties file, or null on failure. */
	public Properties getProperties(String url)
	{
		byte[] data = request(url, null);
		if (data == null)
		{
			return null;
		}
		Properties p = new Properties();
		try
		{
			p.load(new ByteArrayInputStream(data));
			return p;
		}
		catch (Throwable t)
		{
			error = t + " for " + url;
			return null;
		}
	}

	/** Minus the HTTP status of the last failed request, or -2 when the server did not answer. */
	public int getFailureCode()
	{
		return status > 0 ? -status : -2;
	}

	public String getError()
	{
		return error;
	}
}
