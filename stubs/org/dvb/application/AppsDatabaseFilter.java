/* Stand-in for the Blu-ray player's BD-J platform: application filter. */
package org.dvb.application;

public abstract class AppsDatabaseFilter {
	public abstract boolean accept(AppID appid);
}
