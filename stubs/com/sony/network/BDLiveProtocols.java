/* Replacement for the BD-Live SDK (outside code that can't be had): the server handshake. */
package com.sony.network;

import java.util.Properties;

import com.sony.system.CodeMessageResponse;

public class BDLiveProtocols
{
	/** First handshake step: the server's "accept" answer for the session's org and disc. */
	public static CodeMessageResponse doHandshakeP1(BDLiveNetSession s)
	{
		HTTPConnectable c = new HTTPConnectable();
		Properties p = c.getProperties(s.resolve("handshake.properties"));
		if (p == null)
		{
			return new CodeMessageResponse(c.getFailureCode(), "handshake failed: " + c.getError());
		}
		try
		{
			return new CodeMessageResponse(Integer.parseInt(p.getProperty("accept", "").trim()), p.getProperty("message", ""));
		}
		catch (NumberFormatException e)
		{
			return new CodeMessageResponse(-3, "bad handshake answer");
		}
	}
}
