/*
 * Drives one progressive BD-Live stream through a single shared instance. openPortalStream or
 * openActionStream resets state, starts the manager's download and registers for its
 * notifications, and play() later creates a JMF player for the request's playlist and walks it to
 * Started. Download notifications arrive in progressivePlayerNotify, which pauses on data
 * starvation and records the position as a pending seek that the next play() applies. Controller
 * events apply the disc's subtitle language once per stream. Progress, time and HD queries read
 * the current ProgressiveStreamRequest, and release() tears everything down and restores full HD
 * graphics.
 */
package telnolin.BDLiveLauncher;

import com.sony.bdlive.BDLCard;
import com.sony.bdlive.BDLPPManagerData;
import com.sony.bdlive.BDLiveManager;
import com.sony.media.ProgressivePlayerEvent;
import com.sony.media.ProgressivePlayerListener;
import com.sony.media.ProgressivePlayerManager;
import com.sony.network.ProgressiveStreamRequest;
import com.sony.system.CodeMessageResponse;

import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DurationUpdateEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.Time;

import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;
import org.davic.media.MediaLocator;
import org.davic.net.Locator;

public class ProgressivePlayer implements ProgressivePlayerListener, ControllerListener {
	private static ProgressivePlayer instance = null;

	private Player player = null;
	private BDLCard card = null;
	private ProgressivePlayerManager playerManager = null;
	/**
	 * seekPending and seekTime are set together by the starvation cases in progressivePlayerNotify
	 * and consumed by play(). seekTime is in nanoseconds, matching getMediaNanoseconds and the JMF
	 * Time(long) constructor.
	 */
	private boolean seekPending = false;
	private long seekTime = 0;
	private static String language = "";    
	/**
	 * Static and starts true. release() clears it, and only a successful startStream sets it
	 * again, so notifications after release are dropped.
	 */
	private static boolean active = true;
	/**
	 * Set by the end-of-media notification and cleared by reset() and restart(); isFinished()
	 * reports true while it is set.
	 */
	private boolean endOfMedia = false;   
	/**
	 * Makes the subtitle language get applied on the first StartEvent only, once after each reset.
	 */
	private boolean subtitlesApplied = false;

	/**
	 * The subtitle stream number is the position here plus one, so eng is stream 1 and jpn is
	 * stream 9.
	 */
	private static String[] languageCodes = {"eng","fra","deu","ita","spa","las","nld","por","jpn"};    

	private ProgressivePlayer() {

	}

	public static ProgressivePlayer getInstance() {
		if (instance == null) {
			instance = new ProgressivePlayer();
		}
		return instance;
	}      

	/**
	 * Returns null when the control cannot be obtained, including when there is no player yet,
	 * since the resulting exception is caught here.
	 */
	private synchronized SubtitlingControl getSubtitleControl() {
		SubtitlingControl ctl=null;
		try {
			ctl = (SubtitlingControl) player.getControl(SubtitlingControl.class.getName());
		} catch(Exception e) {
			Log.log("getSubtitleControl:" + e.toString());
			ctl = null;
		}
		return ctl;
	}   

	public synchronized void selectSubtitleStream(int number) {
		try {
			getSubtitleControl().selectStreamNumber(number);
		} catch(Throwable t) {
			Log.log("changeSubtitleStream " + t.toString());
		}        
	}     

	private void logSubtitleLanguages() {
		try {
			String[] languages = getSubtitleControl().listAvailableLanguages();
			for(int i = 0; i < languages.length ; i++) {
				Log.log("SUB LANGUAGE: '" + languages[i] + "'");
			}
		} catch (Throwable t) {
		}        
	}

	/**
	 * Example: language DEU matches deu at index 2 (case ignored), selects stream 3 and turns
	 * subtitling on. eng selects stream 1 without switching subtitling on, and a code not in the
	 * list changes nothing.
	 */
	private void applySubtitleLanguage() {
		logSubtitleLanguages();

		Log.log("setSubtites: '" + language + "'" );        

		for(int i = 0; i < languageCodes.length;i++) {
			if(languageCodes[i].equalsIgnoreCase(language)) {
				Log.log("setting stream id: " + (i + 1));
				selectSubtitleStream(i + 1);                
				if(i > 0) { // not eng
					getSubtitleControl().setSubtitling(true);
				} 
				Log.log("subtitles: "+ getSubtitleControl().isSubtitlingOn());
				return;
			}   
		}        
	}

	/**
	 * The code from DiscInfo is passed through toReplacementCode before applySubtitleLanguage
	 * matches it against languageCodes.
	 */
	private void loadSubtitleLanguage() {
		language = DiscInfo.getSubtitleLanguageCode();
		language = DiscInfo.toReplacementCode(language);
	}        

	/**
	 * Clears all per-stream state and reloads the subtitle language before a new stream starts.
	 */
	private void reset() { 
		loadSubtitleLanguage();
		endOfMedia = false;
		subtitlesApplied = false;
		player = null;
		playerManager = null;        
		seekPending = false;
		seekTime = 0;
		card = null;      
	}

	private void deactivate() {
		active = false;
	}     

	/**
	 * A response code above 0 means the stream was granted; only then is the instance activated,
	 * set as the manager's listener and the download started. On error the response read so far is
	 * returned, which is code 0 if reading the response failed.
	 */
	private CodeMessageResponse startStream(BDLPPManagerData managerData) {
		CodeMessageResponse cmResponse = new CodeMessageResponse(0,"");

		try {
			reset();            

			cmResponse = managerData.getResponse();
			if(cmResponse.getCode() > 0) {
				active = true;
				playerManager = managerData.getProgressivePlayerManager();                    
				playerManager.setListener(this);
				playerManager.startDownload();                
			}

		} catch(Throwable t) {
			Log.log(t.getMessage());
		}

		return cmResponse;            
	}    

	// Play portal stream
	public CodeMessageResponse openPortalStream(BDLCard virtual) {
		try {
			card = virtual;
			// Failures while fetching the stream data give a response with code 0, the same as a
			// refused stream.
			return startStream(BDLiveManager.getPortalStream(card));
		} catch (Throwable t) {
			Log.log(t.getMessage());
			return new CodeMessageResponse(0,"");
		}
	}

	// Play action stream
	public CodeMessageResponse openActionStream(BDLCard virtual) {
		try {
			card = virtual;
			return startStream(BDLiveManager.actionStream(card));                
		} catch (Throwable t) {
			Log.log(t.getMessage());
			return new CodeMessageResponse(0,"");
		}       
	}

	/**
	 * The seek accessors share the instance lock, so values written by progressivePlayerNotify and
	 * read by play() are seen consistently.
	 */
	private synchronized void setSeekTime(long time) 
	{
		seekTime = time;
	}
	private synchronized long getSeekTime() 
	{
		return seekTime;
	}
	private synchronized boolean setSeekPending(boolean bValue) 
	{
		return seekPending = bValue;
	}
	private synchronized boolean isSeekPending() 
	{
		return seekPending;
	}        


	// -------------------------------------------------------------------------
	// PLAYBACK METHODS
	// -------------------------------------------------------------------------        

	public int getPlaybackState() {
		// Reports 1 only while the player is started, its rate is not zero (pause() sets it to 0)
		// and the media is not finished; any other state or an error gives 0.
		try {   
			if( (player != null) && 
					(player.getState() >= Controller.Started) && 
					(player.getRate() != 0) &&
					!isFinished() ) {       
				return 1;
			}        
		} catch (Throwable t) {
		}

		return 0;
	}

	public synchronized void stop() {
		try {
			// Errors, including having no player, are ignored.
			player.stop();
		} catch (Throwable t) {     
		}        
	}

	public synchronized void pause() {
		try {
			// Sets the rate to 0 instead of stopping, so the player stays Started and resume() or
			// play() continues by setting the rate back to 1.
			player.setRate(0.0f);
		} catch (Throwable t) {
			Log.log(t.getMessage());
		}                
	}

	public void resume() {
		try {
			if(player!=null) {
				player.setRate(1.0f);
			}
		} catch (Throwable t) {
			Log.log("resume: " + t.getMessage());
		}                        
	}

	public void play() {
		try {

			// The pending seek is cleared even when no player exists yet, in which case the saved
			// position is not applied.
			if(isSeekPending()) { // We must seek
				setSeekPending(false);
				if (player != null) {
					player.setMediaTime(new Time(getSeekTime()));
				}
			}		            

			// The first play() of a stream creates the player from the request's playlist and
			// hands it to the manager for monitoring.
			if (player == null) {       
				player = createPlayer(playerManager.getPSRequest().playlist);
				playerManager.setMonitoredPlayer(player);
				playerManager.startMonitor();
			}

			if(player!=null) {
				// A finished stream is rewound and restarted instead of resumed.
				if(isFinished()) {            
					restart();
					return;
				}

				// Cases fall through, so each state runs every later step: an Unrealized player is
				// realized, prefetched, started and set to rate 1, while a Started one only has
				// its rate set to 1.
				switch (player.getState()) {
				case Controller.Unrealized:
					player.realize();
				case Controller.Realizing:
				case Controller.Realized:
					player.prefetch();
					// Polls every 100 ms until prefetch completes, for at most 10 s; a player that
					// has not prefetched by then is not started.
					int polls = 0;
					do {
						try {
							Thread.sleep(100);
						} catch (Exception e){}
					} while (player.getState() < Controller.Prefetched && ++polls < 100);
					if (player.getState() < Controller.Prefetched) {
						Log.log("play: prefetch failed");
						return;
					}
				case Controller.Prefetched:
					player.start();
					// Unlike the prefetch wait, this wait for Started has no time limit.
					while (player.getState() < Controller.Started) {
						try {
							Thread.sleep(50);
						} catch (Exception e){}
					}
				case Controller.Started:
					resume();
				}
			} 			
		} catch (Throwable t) {
			Log.log(t.getMessage());
		}                
	}

	/**
	 * Rewinds to 0 with the monitor stopped and the manager prepared for a restart, then restarts
	 * monitoring and playback, setting the media time to 0 again after prefetch. An error ends the
	 * sequence and is only logged.
	 */
	public void restart() {
		try {
			endOfMedia = false;                        
			playerManager.stopMonitor(true);                   
			player.stop();
			player.setMediaTime(new Time(0));         
			playerManager.restartPrep();
			playerManager.startMonitor();

			player.realize();
			player.prefetch();
			player.setMediaTime(new Time(0));                
			player.start();
		} catch (Throwable t) {
			Log.log("MediaPlayer.restart() -> " + t.getMessage());
		}              

	}

	/**
	 * Deactivates first so notifications arriving during teardown are ignored. An error at any
	 * step silently skips the remaining ones, but full HD resolution is restored in every case
	 * because that call sits outside the try.
	 */
	public synchronized void release() {
		try {
			deactivate();

			stop();
			setSeekTime(0);

			playerManager.stopDownload();
			playerManager.stopMonitor();

			player.close();
			player.deallocate();
			player = null;
		} catch( Throwable t) {
		}
		
		GraphicsConfigurator.getInstance().setResolution(GraphicsConfigurator.FULL_HD_SIZE);
	}     

	public int getProfile() {
		try {
			return playerManager.getPSRequest().getProfile();
		} catch (Throwable t) {
			return 0;
		}        
	}

	/**
	 * Maps the downloaded share of the media into start..stop. Example: totalMediaLength 2500 and
	 * chunkLength 1000 give 2 full chunks and a last chunk of 500. Flags {1, 1, 0} then give
	 * 2*1000 + 0*500 = 2000, a fraction of 0.8, so 0..100 maps to 80. Any exception yields start.
	 */
	public int mapPosition(int start, int stop) { 
		try {
			ProgressiveStreamRequest req = playerManager.getPSRequest();        
			int numberOfChunks = (int)(req.totalMediaLength/req.chunkLength);      
			long lastChunkLength = req.totalMediaLength - (numberOfChunks)*(req.chunkLength);  
			
			// When the total is an exact multiple of the chunk length, the last chunk would be 0,
			// so it is given length 1 instead.
			if(lastChunkLength < 1) {
				lastChunkLength = 1;
			}

			double chunkCounter = 0;
			for(int i = 0; i < numberOfChunks;i++) {
				chunkCounter = chunkCounter + req.chunkFlags[i];
			}    
			
			chunkCounter = (long)(chunkCounter*req.chunkLength + req.chunkFlags[numberOfChunks]*lastChunkLength);
			int position = start + (int)((chunkCounter / req.totalMediaLength)*(stop - start));

			if(position < start) { 
				return start;    
			}        

			return position;
		} catch (Throwable t) {
			return start;
		}   
	}

	/**
	 * True when the fraction reaches exactly 1.0 (getMediaFraction caps it there) or the
	 * end-of-media notification was seen.
	 */
	private boolean isFinished() {
		return ((getMediaFraction() == 1) || (endOfMedia));
	}         

	/**
	 * Media time in nanoseconds over totalMediaLength, capped at 1.0; for example, 30e9 over 60e9
	 * gives 0.5. Any error, such as having no player, gives 0.
	 */
	private double getMediaFraction() {
		try {            
			double v = player.getMediaNanoseconds()/(double) (playerManager.getPSRequest().totalMediaLength);
			if(v > 1.0) {
				v = 1.0;
			}
			return v;
		} catch (Throwable t) {
			return 0;
		}    
	}

	/**
	 * Example: a fraction of 0.5 with 0..200 gives 100.
	 */
	public int scaleMediaFraction(int start, int stop) {
		try {
			return start + (int) (getMediaFraction() * (stop - start));
		} catch (Throwable t) {
			return 0;
		}        
	}        

	private String formatTwoDigits(int value) {
		if (value < 10) {
			return "0" + Integer.toString(value);
		} else {
			return Integer.toString(value);
		}
	}

	/**
	 * Example: 3725.4 s leaves 125.4 after 1 hour and 5.4 after 2 minutes, giving 01:02:05.
	 * Fractions of a second are dropped, and 100 hours or more prints three hour digits.
	 */
	private String formatTime(double time, double framesPerSecond) {
		try {
			double seconds = time;
			int hours = (int) (seconds/3600);
			seconds = seconds - hours * 3600;
			int minutes = (int) (seconds/60);
			seconds = seconds - minutes * 60;

			return formatTwoDigits(hours) + ":"
					+ formatTwoDigits(minutes) + ":"
					+ formatTwoDigits((int) seconds);
		} catch (Throwable t) {
			Log.log(t.getMessage());
			return "";
		}      
	} 

	public String getCurrentTime() {
		try {   
			double mediaTime = player.getMediaTime().getSeconds();
			// totalMediaLength is taken as nanoseconds here and divided by 1e9, and the current
			// time is clamped to that total.
			double totalMediaTime = playerManager.getPSRequest().totalMediaLength/1E09;
			double FPS = 23.976; 

			if(mediaTime > totalMediaTime) {
				mediaTime = totalMediaTime;
			}

			return formatTime(mediaTime, FPS);                
		} catch (Throwable t) {
			Log.log(t.getMessage());
			return "";
		}        
	}

	public String getTotalTime() {
		try {                
			return formatTime((playerManager.getPSRequest().totalMediaLength)/1E09, 23.976);                
		} catch (Throwable t) {
			Log.log(t.getMessage());
			return "";
		}        
	}    

	public int getHdStreamFlag() {
		try {
			if(playerManager.getPSRequest().isHDStream()) {
				return 1;
			}
			return 0;
		} catch (Throwable t) {
			Log.log(t.getMessage());
			return 0;
		}              
	}     


	// Handle callbacks from ProgressiveStreamPlayer API.
	public void progressivePlayerNotify(ProgressivePlayerEvent event) {

		// While inactive, events are dropped before logging and before being forwarded.
		if(!active) {
			return;            
		}        

		Log.log("progressivePlayerNotify: " + event);        

		try {        

			switch (event.getNotifyCode()) {
			case 1:
				Log.log("stream player: NOTIFY_PLAYABLE");
				// A playable stream switches graphics to 1280x720; release() switches back to
				// 1920x1080.
				GraphicsConfigurator.getInstance().setResolution(GraphicsConfigurator.HD_SIZE);
				break;

			case 3:
				Log.log("stream player: NOTIFY_END_OF_MEDIA");
				// Set before stopping so isFinished() is true and the next play() restarts from
				// the beginning.
				endOfMedia = true;
				stop();                
				break;

			case 0:
				Log.log("stream player: NOTIFY_STREAM_DOWNLOADED : " + event.getNotifyValue());
				break;

			case -2:
				Log.log("stream player: NOTIFY_STREAM_INCOMPLETE : " + event.getNotifyValue());
				break;

			case 2:
				Log.log("stream player: NOTIFY_STREAM_COMPLETE : " + event.getNotifyValue());
				break;

			case -3:
				Log.log("BDLiveMMPStreamManager:: progressivePlayerNotify -- notify data starved");
				// Pause and remember the position so the next play() seeks back to it.

				if( (player != null) && (player.getState() == Controller.Started) && (player.setRate(0)!=0.0f) ) {
					// Reached only when the player was Started and setRate(0) reported a rate
					// other than 0.
					player.stop();
				}   

				// The position in nanoseconds is saved as a pending seek, which the next play()
				// applies through setMediaTime.
				setSeekTime(player.getMediaNanoseconds());
				setSeekPending(true);
				break;

			case -5:
				Log.log("BDLiveMMPStreamManager:: progressivePlayerNotify -- notify critical data starved");

				// Same as the data-starved case, but without requiring the Started state.
				if( (player != null) && (player.setRate(0)!=0.0f) ) {
					player.stop();
				}

				setSeekTime(player.getMediaNanoseconds());
				setSeekPending(true);

				break;

			case -4:
				Log.log("BDLiveMMPStreamManager:: progressivePlayerNotify -- not playable");

				if( (player!=null) && (player.getState() >= Controller.Realized) && (player.setRate(0)!=0.0f) ) {
					// Uses the stop() wrapper, which ignores errors, and requires at least the
					// Realized state.
					stop();                    
				}   

				setSeekTime(player.getMediaNanoseconds());
				setSeekPending(true);

				break;
			default:                
				break;
			}

		} catch (Throwable t) {
			Log.log("ppn error: " + t.getMessage());
		}               
		// Every event that passes the active check is forwarded with its code, even when handling
		// it above threw.
		BDLiveLauncherCodeModuleWrapper.bdLiveStreamingUpdate(event.getNotifyCode());           
	}

	// -------------------------------------------------------------------------
	// HELPERS
	// -------------------------------------------------------------------------        
	private static Player createPlayer(String playlistString) {
		Player ret = null;
		try {
			// Builds a BD locator for the playlist and registers the shared instance as controller
			// listener; returns null if creation fails.
			Locator locator = new BDLocator("bd://PLAYLIST:" + playlistString);
			Log.log("MediaLocator: " + locator.toString());
			ret = Manager.createPlayer(new MediaLocator(locator));
			if (ret != null) {
				ret.addControllerListener(getInstance());
			} else {
				Log.log("Internal error: null player");
			}

		} catch (Throwable e) {
			Log.log("Error creating player: " + e.getMessage());
			ret = null;
		}
		return ret;
	}


	// -------------------------------------------------------------------------------------
	// Player Controller
	// -------------------------------------------------------------------------------------
	public void controllerUpdate(ControllerEvent event) {
		Log.log("Controller Event: " + event);
		
		// Compares exact classes, so only a StartEvent itself, not a subclass, triggers the
		// one-time subtitle setup.
		if (event.getClass() == StartEvent.class && !subtitlesApplied) {
			applySubtitleLanguage();
			subtitlesApplied = true;
		}
		
		if (event.getClass() == DurationUpdateEvent.class) {
			BDLiveLauncherCodeModuleWrapper.bdLiveStreamingUpdate(10);				
		}
	}	
}
