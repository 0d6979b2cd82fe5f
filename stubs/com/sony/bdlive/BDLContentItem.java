/* Replacement for the BD-Live SDK (outside code that can't be had): a card with a content id and
 * an image (keys contentId, image). */
package com.sony.bdlive;

import java.util.Properties;

public class BDLContentItem extends BDLCard
{
	public BDLContentItem(Properties fields)
	{
		super(fields);
	}

	public String getContentID()
	{
		return fields.getProperty("contentId");
	}

	public String getImageURL()
	{
		return fields.getProperty("image");
	}
}
