/* Stand-in for the Blu-ray player's BD-J platform: disc manager. */
package org.bluray.ti;

public class DiscManager {
	private static final DiscManager INSTANCE = new DiscManager();

	private DiscManager() { }
	public static DiscManager getDiscManager() { return INSTANCE; }

	public Disc getCurrentDisc() {
		return new Disc() {
			public String getId() { return System.getProperty("bluray.disc.id"); }
		};
	}
}
