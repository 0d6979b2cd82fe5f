/* Replacement for the BD-Live SDK (outside code that can't be had): data that carries a result code. */
package com.sony.system;

public interface CMResponseData
{
	CodeMessageResponse getResponse();
}
