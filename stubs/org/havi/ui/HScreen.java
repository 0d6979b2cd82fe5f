/* Stand-in for the Blu-ray player's BD-J platform: the screen and its graphics device. */
package org.havi.ui;

public class HScreen {
	private static final HScreen DEFAULT = new HScreen();
	private final HGraphicsDevice graphics = new HGraphicsDevice();

	private HScreen() { }
	public static HScreen getDefaultHScreen() { return DEFAULT; }
	public HGraphicsDevice getDefaultHGraphicsDevice() { return graphics; }
}
