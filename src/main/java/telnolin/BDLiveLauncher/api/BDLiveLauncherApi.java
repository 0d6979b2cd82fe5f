/*
 * The launcher's functions as its code module wrapper calls them: activity logging, numbered
 * commands and queries, and reading or writing a scaled playback time. Each returns a boxed
 * Integer, except the string query.
 */
package telnolin.BDLiveLauncher.api;

/**
 * The launcher's functions as the code module wrapper calls them.
 */
public interface BDLiveLauncherApi
{
	Integer logActivity(String objectId, String objectName, String component, String activity, String version, String category);

	Integer dispatchCommand(int command);

	Integer queryInt(int command, int arg);

	String queryString(int command, int arg);

	Integer getPlaybackTime(int scaletime);

	Integer setPlaybackTime(int scaletime, int playbackTimeHi);

	Integer getScaledPlaybackTime(int scaletime, int targetGPR, int fraction);

	Integer setScaledPlaybackTime(int scaletime, int playbackTimeHi, int targetGPR, int fraction);
}
