/*
 * Switches the default HAVi graphics device to a requested pixel resolution through one shared
 * instance, reserving the device around the change and releasing it afterwards.
 */
package telnolin.BDLiveLauncher;

import java.awt.Dimension;

import org.davic.resources.ResourceClient;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenDevice;

public class GraphicsConfigurator {
	
	final static Dimension FULL_HD_SIZE = new Dimension(1920, 1080);
	final static Dimension HD_SIZE      = new Dimension(1280, 720);

	static GraphicsConfigurator instance = null;    
	
	/**
	 * Client passed when reserving; it agrees to every release request.
	 */
	private final ResourceClient rClient = new ResourceReleaseHandler(this);	


	private void reserveGraphics() {
		try {
			HScreenDevice device = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
			device.reserveDevice( rClient );
		} catch( Throwable t) {
			Log.log("reserveDevice: " + t.getMessage());
		}
	}

	private void releaseGraphics() {
		try {
			HScreenDevice device = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
			device.releaseDevice();
		} catch( Throwable t) {
			Log.log("releaseDevice: " + t.getMessage());
		}
	}

	
	
	public void setResolution(Dimension size) {
		try {
			HGraphicsConfigTemplate template = new HGraphicsConfigTemplate();
			template.setPreference(HGraphicsConfigTemplate.PIXEL_RESOLUTION,
					size,
					HGraphicsConfigTemplate.REQUIRED);
			
			HGraphicsDevice dev = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
			// The resolution is marked required in the template, and if no configuration matches,
			// the device default is used instead of failing.
			HGraphicsConfiguration config = dev.getBestConfiguration(template);
			if (null == config) {
				config = dev.getDefaultConfiguration();
			}

			// A failed reservation is only logged, so setting the configuration is still
			// attempted.
			reserveGraphics();
			dev.setGraphicsConfiguration(config);
		} catch (Throwable t) {
			Log.log("unable to set graphics config " + t.toString());
		} finally {
			// Releasing runs even when reserving or setting the configuration failed.
			releaseGraphics();
		}
	}	
	
	
	public static GraphicsConfigurator getInstance() {
		if(instance == null) {
			instance = new GraphicsConfigurator();
		}
		return instance;
	}    
}
