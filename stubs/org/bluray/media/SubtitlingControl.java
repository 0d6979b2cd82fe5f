/* Stand-in for the Blu-ray player's BD-J platform: subtitle stream control. */
package org.bluray.media;

public interface SubtitlingControl extends org.davic.media.SubtitlingLanguageControl {
	void selectStreamNumber(int n);
	int getCurrentStreamNumber();
}
