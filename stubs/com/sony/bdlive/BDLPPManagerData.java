/* Replacement for the BD-Live SDK (outside code that can't be had): a card's stream, its result
 * code (> 0 when the server describes the stream) and its manager (null otherwise). */
package com.sony.bdlive;

import com.sony.media.ProgressivePlayerManager;
import com.sony.system.CodeMessageResponse;

public class BDLPPManagerData
{
	private CodeMessageResponse response;
	private ProgressivePlayerManager manager;

	BDLPPManagerData(CodeMessageResponse response, ProgressivePlayerManager manager)
	{
		this.response = response;
		this.manager = manager;
	}

	public CodeMessageResponse getResponse()
	{
		return response;
	}

	public ProgressivePlayerManager getProgressivePlayerManager()
	{
		return manager;
	}
}
