/* Stand-in for the Blu-ray player's BD-J platform: a graphics plane configuration. */
package org.havi.ui;

import java.awt.Dimension;

public class HGraphicsConfiguration {
	private final Dimension size;

	HGraphicsConfiguration(int width, int height) { size = new Dimension(width, height); }
	public Dimension getPixelResolution() { return new Dimension(size); }
}
