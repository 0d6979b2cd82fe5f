/* Replacement for the BD-Live SDK (outside code that can't be had): receives a stream manager's events. */
package com.sony.media;

public interface ProgressivePlayerListener
{
	void progressivePlayerNotify(ProgressivePlayerEvent e);
}
