/*
 * Static shortcuts that open a card's action or portal stream on the shared ProgressivePlayer and
 * return its response.
 */
package telnolin.BDLiveLauncher;

import com.sony.bdlive.BDLCard;
import com.sony.system.CodeMessageResponse;

public class Streaming
{
	static public CodeMessageResponse startStreaming(BDLCard card)
	{
		return ProgressivePlayer.getInstance().openActionStream(card);
	}
	static public CodeMessageResponse startPortalStreaming(BDLCard card)
	{
		return ProgressivePlayer.getInstance().openPortalStream(card);
	}
	
}
