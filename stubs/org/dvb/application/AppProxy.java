/* Stand-in for the Blu-ray player's BD-J platform: handle on a disc application. */
package org.dvb.application;

public interface AppProxy {
	static final int STARTED = 0;
	static final int DESTROYED = 1;
	static final int NOT_LOADED = 2;

	int getState();
	void start();
	void stop(boolean forced);
}
