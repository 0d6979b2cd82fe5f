/* Stand-in for the Blu-ray player's BD-J platform: graphics configuration template. */
package org.havi.ui;

public class HGraphicsConfigTemplate {
	public static final int PIXEL_RESOLUTION = 8;
	public static final int REQUIRED = 1;
	Object resolution;
	int resolutionPriority;

	public void setPreference(int preference, Object object, int priority) {
		if (preference == PIXEL_RESOLUTION) {
			resolution = object;
			resolutionPriority = priority;
		}
	}
}
