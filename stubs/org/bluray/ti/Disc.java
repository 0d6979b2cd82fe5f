/* Stand-in for the Blu-ray player's BD-J platform: the inserted disc. */
package org.bluray.ti;

public interface Disc {
	String getId();
}
