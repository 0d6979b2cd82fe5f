/* Replacement for the BD-Live SDK (outside code that can't be had): a progressive stream as the
 * server describes it (keys playlist, length and chunk in ms of media, profile, hd). */
package com.sony.network;

import java.util.Properties;

public class ProgressiveStreamRequest
{
	public String playlist;
	/** Nanoseconds of media. */
	public long totalMediaLength;
	/** Nanoseconds of media in each chunk. */
	public long chunkLength;
	/** 1 once a chunk is downloaded; the last entry is empty when the total is a multiple of the chunk. */
	public int[] chunkFlags;
	private int profile;
	private boolean hd;
	private String url;

	/** Throws for a description without a positive length and chunk. */
	public ProgressiveStreamRequest(String url, Properties p)
	{
		this.url = url;
		playlist = p.getProperty("playlist").trim();
		totalMediaLength = Long.parseLong(p.getProperty("length").trim()) * 1000000L;
		chunkLength = Long.parseLong(p.getProperty("chunk").trim()) * 1000000L;
		if (totalMediaLength <= 0 || chunkLength <= 0)
		{
			throw new IllegalArgumentException("bad stream length");
		}
		chunkFlags = new int[(int) (totalMediaLength / chunkLength) + 1];
		profile = Integer.parseInt(p.getProperty("profile", "0").trim());
		hd = "true".equalsIgnoreCase(p.getProperty("hd", "").trim());
	}

	public int getProfile()
	{
		return profile;
	}

	public boolean isHDStream()
	{
		return hd;
	}

	/** The chunks that hold media (the empty last entry of chunkFlags excluded). */
	public int getChunkCount()
	{
		return (int) ((totalMediaLength + chunkLength - 1) / chunkLength);
	}

	/** The server hands out chunk i of the stream at its description's URL. */
	public String getChunkURL(int i)
	{
		return url + "?chunk=" + i;
	}
}
