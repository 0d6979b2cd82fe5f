/* Replacement for the BD-Live SDK (outside code that can't be had): an answer to an asynchronous
 * request (0 availability, 1 disc update check, 2 disc update, 3 preview deck). */
package com.sony.bdlive;

import com.sony.system.CodeMessageResponse;

public class BDLiveEvent
{
	private int code;
	private CodeMessageResponse response;
	private Object value;

	BDLiveEvent(int code, CodeMessageResponse response, Object value)
	{
		this.code = code;
		this.response = response;
		this.value = value;
	}

	public int getCode()
	{
		return code;
	}

	public CodeMessageResponse getCodeMessageResponse()
	{
		return response;
	}

	public Object getValue()
	{
		return value;
	}
}
