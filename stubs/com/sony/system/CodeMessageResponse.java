/* Replacement for the BD-Live SDK (outside code that can't be had): a result code with its message. */
package com.sony.system;

public class CodeMessageResponse
{
	private int code;
	private String message;

	public CodeMessageResponse(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public int getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}

	public String toString()
	{
		return code + " " + message;
	}
}
