/* Stand-in for the Blu-ray player's BD-J platform: subtitle language control. */
package org.davic.media;

public interface SubtitlingLanguageControl extends javax.media.Control {
	String[] listAvailableLanguages();
	boolean setSubtitling(boolean on);
	boolean isSubtitlingOn();
}
