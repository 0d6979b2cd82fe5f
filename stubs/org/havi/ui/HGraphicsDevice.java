/* Stand-in for the Blu-ray player's BD-J platform: graphics device. */
package org.havi.ui;

public class HGraphicsDevice extends HScreenDevice {
	private final HGraphicsConfiguration[] configs = {
		new HGraphicsConfiguration(1920, 1080), new HGraphicsConfiguration(1280, 720)
	};
	private HGraphicsConfiguration current = configs[0];

	HGraphicsDevice() { }

	public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate t) {
		for (int i = 0; i < configs.length; i++) {
			if (configs[i].getPixelResolution().equals(t.resolution)) return configs[i];
		}
		return t.resolution != null && t.resolutionPriority == HGraphicsConfigTemplate.REQUIRED ? null : configs[0];
	}

	public HGraphicsConfiguration getDefaultConfiguration() { return configs[0]; }
	public synchronized HGraphicsConfiguration getCurrentConfiguration() { return current; }

	public synchronized boolean setGraphicsConfiguration(HGraphicsConfiguration c) {
		// Returns false without a reservation, where HAVi throws HPermissionDeniedException.
		if (c == null || getClient() == null) return false;
		current = c;
		return true;
	}
}
