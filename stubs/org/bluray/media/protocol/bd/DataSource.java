/* Stand-in for the Blu-ray player's BD-J platform: JMF data source for bd://PLAYLIST. */
package org.bluray.media.protocol.bd;

import java.io.IOException;
import javax.media.Time;
import org.bluray.net.BDLocator;

public class DataSource extends javax.media.protocol.DataSource {
	public String getContentType() { return "video.bd"; }

	/** Accepts only bd://PLAYLIST:nnnnn locators. */
	public void connect() throws IOException {
		int playList = -1;
		try {
			playList = new BDLocator(getLocator().toExternalForm()).getPlayListId();
		} catch (Exception e) {
			// refused below
		}
		if (playList < 0) throw new IOException("not a bd playlist: " + getLocator());
	}

	public void disconnect() { }
	public void start() throws IOException { }
	public void stop() throws IOException { }
	public Object getControl(String type) { return null; }
	public Object[] getControls() { return new Object[0]; }
	public Time getDuration() { return DURATION_UNKNOWN; }
}
