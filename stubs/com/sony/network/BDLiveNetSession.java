/* Replacement for the BD-Live SDK (outside code that can't be had): a disc's session with the
 * BD-Live server; the disc's content is at <server>/<org id>/<disc id>/, and what is downloaded
 * goes in the binding unit's <org id>/<disc id> folder. */
package com.sony.network;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class BDLiveNetSession
{
	private String base;
	private String orgId;
	private String discId;

	public BDLiveNetSession(String serverUrl, String orgId, String discId, Object extra)
	{
		while (serverUrl.endsWith("/"))
		{
			serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
		}
		this.base = serverUrl + "/" + orgId + "/" + discId + "/";
		this.orgId = orgId;
		this.discId = discId;
	}

	/** A URL of the disc's content, relative ones resolved against the content's base URL. */
	public String resolve(String url)
	{
		try
		{
			return new URL(new URL(base), url).toString();
		}
		catch (Throwable t)
		{
			return url;
		}
	}

	/** The file at the path in the binding unit's org/disc folder, or null. */
	public File file(String path)
	{
		String root = System.getProperty("bluray.bindingunit.root");
		if (root == null || path.indexOf("..") >= 0)
		{
			return null;
		}
		return new File(root, orgId + "/" + discId + "/" + path);
	}

	/** Writes the data in the binding unit's org/disc folder; returns the file, or null. */
	public File save(String path, byte[] data)
	{
		File f = file(path);
		try
		{
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			out.write(data);
			out.close();
			return f;
		}
		catch (Throwable t)
		{
			return null;
		}
	}
}
