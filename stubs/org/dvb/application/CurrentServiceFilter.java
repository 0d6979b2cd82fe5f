/* Stand-in for the Blu-ray player's BD-J platform: current title's applications. */
package org.dvb.application;

public class CurrentServiceFilter extends AppsDatabaseFilter {
	public boolean accept(AppID appid) { return true; }
}
