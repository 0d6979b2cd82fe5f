/* Stand-in for the Blu-ray player's BD-J platform: bd:// locators. */
package org.bluray.net;

import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

public class BDLocator extends Locator {
	private int title = -1;
	private int playList = -1;

	/** Accepts bd://PLAYLIST:nnnnn and bd://[disc.]title (decimal). */
	public BDLocator(String url) throws InvalidLocatorException {
		super(url);
		// Only these two forms parse here, whereas the platform's locator also takes combined
		// forms such as a title followed by a playlist.
		if (url != null && url.startsWith("bd://PLAYLIST:")) {
			playList = number(url.substring(14), 5, url);
		} else if (url != null && url.startsWith("bd://")) {
			title = number(url.substring(Math.max(5, url.lastIndexOf('.') + 1)), 3, url);
		} else {
			throw new InvalidLocatorException("not a bd locator: " + url);
		}
	}

	public BDLocator(String disc, int titleNum, int playListId) throws InvalidLocatorException {
		super("bd://" + (disc == null ? "" : disc + ".") + titleNum);
		if (titleNum < 0 || titleNum > 999) throw new InvalidLocatorException("bad title number " + titleNum);
		title = titleNum;
		playList = playListId;
	}

	private static int number(String s, int maxDigits, String url) throws InvalidLocatorException {
		boolean ok = s.length() > 0 && s.length() <= maxDigits;
		for (int i = 0; i < s.length(); i++) {
			ok &= Character.isDigit(s.charAt(i)) && s.charAt(i) < 128;
		}
		if (!ok) throw new InvalidLocatorException("bad number in " + url);
		return Integer.parseInt(s);
	}

	public int getTitleNumber() { return title; }
	public int getPlayListId() { return playList; }
}
