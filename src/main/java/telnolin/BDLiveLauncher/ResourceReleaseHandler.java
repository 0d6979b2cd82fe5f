package telnolin.BDLiveLauncher;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

class ResourceReleaseHandler implements ResourceClient
{
	private final GraphicsConfigurator owner;

	/**
	 * Resource client that always agrees to give up the reserved device.
	 *
	 * @param owner the configurator that reserves the device.
	 */
	ResourceReleaseHandler( GraphicsConfigurator owner )
	{
		this.owner = owner;
	}

	/**
	 * Returning true gives the device up at once. No state is kept here, because the device is
	 * reserved only during setResolution.
	 */
	public boolean requestRelease( ResourceProxy proxy, Object requestData )
	{
		return true;
	}
	public void release( ResourceProxy proxy )
	{
	}
	public void notifyRelease( ResourceProxy proxy )
	{
	}
}
