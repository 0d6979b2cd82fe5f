/* Replacement for the BD-Live SDK (outside code that can't be had): a stream manager's event. */
package com.sony.media;

public class ProgressivePlayerEvent
{
	private int code;
	private int value;

	ProgressivePlayerEvent(int code, int value)
	{
		this.code = code;
		this.value = value;
	}

	public int getNotifyCode()
	{
		return code;
	}

	public int getNotifyValue()
	{
		return value;
	}

	public String toString()
	{
		String[] names = {"NOT_PLAYABLE", "DATA_STARVED", "STREAM_INCOMPLETE", "", "STREAM_DOWNLOADED",
				"PLAYABLE", "STREAM_COMPLETE", "END_OF_MEDIA"};
		String name = code >= -4 && code <= 3 ? names[code + 4] : "";
		return "ProgressivePlayerEvent " + code + " " + name + " value " + value;
	}
}
