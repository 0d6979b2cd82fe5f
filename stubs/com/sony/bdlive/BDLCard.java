/* Replacement for the BD-Live SDK (outside code that can't be had): one card of a preview deck,
 * its fields as the server's deck gives them (keys title, button, header, briefHeader, body,
 * briefBody, action, param0, param1, ...). */
package com.sony.bdlive;

import java.util.Properties;

public class BDLCard
{
	protected Properties fields;

	public BDLCard(Properties fields)
	{
		this.fields = fields;
	}

	public String getTitle()
	{
		return fields.getProperty("title");
	}

	public String getButtonText()
	{
		return fields.getProperty("button");
	}

	public String getHeader()
	{
		return fields.getProperty("header");
	}

	public String getBriefHeader()
	{
		return fields.getProperty("briefHeader");
	}

	public String getBody()
	{
		return fields.getProperty("body");
	}

	public String getBriefBody()
	{
		return fields.getProperty("briefBody");
	}

	public int getAction()
	{
		return Integer.parseInt(fields.getProperty("action", "0").trim());
	}

	/** Null when the card has no such parameter. */
	public String getParam(int i)
	{
		return fields.getProperty("param" + i);
	}
}
