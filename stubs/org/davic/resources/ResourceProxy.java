/* Stand-in for the Blu-ray player's BD-J platform: a scarce resource. */
package org.davic.resources;

public interface ResourceProxy {
	ResourceClient getClient();
}
