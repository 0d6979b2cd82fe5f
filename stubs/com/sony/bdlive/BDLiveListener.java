/* Replacement for the BD-Live SDK (outside code that can't be had): receives BDLiveManager's events. */
package com.sony.bdlive;

public interface BDLiveListener
{
	void bdliveNotify(BDLiveEvent e);
}
