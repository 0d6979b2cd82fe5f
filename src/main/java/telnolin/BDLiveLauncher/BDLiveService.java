package telnolin.BDLiveLauncher;

import com.sony.bdlive.BDLDeck;
import com.sony.bdlive.BDLDeckData;
import com.sony.bdlive.BDLiveEvent;
import com.sony.bdlive.BDLiveListener;
import com.sony.bdlive.BDLiveManager;
import com.sony.system.CodeMessageResponse;
import com.obratia.startup.BDLiveStartupMonitor;

/**
 * Single listener and command dispatcher for BDLiveManager. Asynchronous requests report back
 * through bdliveNotify.
 */
public class BDLiveService implements BDLiveListener
{
	private static BDLiveService instance = null;
	
	CodeMessageResponse availabilityResponse = null;
	CodeMessageResponse discUpdateResponse = null;
	CodeMessageResponse portalResponse = null;
	
	/**
	* Add an entry to the activity log.
	* Empty values for the last four arguments are passed on as null.
	*/
	public Integer logActivity(String objectId, String objectName, String component, String activity, String version, String category)
	{
		// The first two values are passed on unchanged. A null value in any of the last four
		// throws and gives -1.
		try
		{		
			BDLiveManager.logActivity(
					objectId, 
					objectName,
					component.length() == 0 ? null : component,
					activity.length() == 0 ? null : activity,
					version.length() == 0 ? null : version,
					category.length() == 0 ? null : category);

			return new Integer(0);
		}
		catch (Throwable t)
		{
			Log.log(t.getMessage());
			return new Integer(-1);
		}
	}
	
	
	/**
	* Run a command
	*/
	public Integer dispatchCommand(int command)
	{
		// Commands 2 to 5 only start a request and return 0 at once; their results arrive later in
		// bdliveNotify. Unknown commands also give 0. The result of ApplicationUpdater.start is
		// not passed on.
		try
		{
			switch (command)
			{
				case 1: //initialize BDLiveManager
					return initBDLive();
				case 2: // is portal available request
					BDLiveManager.checkBDLiveAvailable(this);
					break;
				case 3: // check disc update updates
					BDLiveManager.checkDiscUpdate(this);
					break;
				case 4: // launch deck
					BDLiveManager.launchDiscUpdate(this);
					break;
				case 5: // launch preview deck
					BDLiveManager.retrieveMMPreviewDeck(this);
					break;			
				case 18: // wait for startup
					BDLiveStartupMonitor.getInstance().waitForStartup();
					break;
				case 21: // restart stream
					ProgressivePlayer.getInstance().restart();
					break;
				case 22: // play
					ProgressivePlayer.getInstance().play();
					break;
				case 23: // release
					ProgressivePlayer.getInstance().release();
					break;
				case 27: // pause
					ProgressivePlayer.getInstance().pause();
					break;
					
				case 30: // update and bind
					ApplicationUpdater.start(0);
					break;
				case 32: // portal update
					ApplicationUpdater.start(1);
					break;
			}
			
			return new Integer(0);
		}
		catch (Throwable t)
		{
			return new Integer(-1);
		}
	}
	
	/**
	* query status
	*/
	public Integer queryInt(int command, int arg)
	{
		try
		{
			// An unknown command gives -1, and any exception gives -999.
			int result = -1;
			
			switch (command)
			{
				case 2: // is portal available request
					// The startup check's code until command 2's own check has answered.
					result = availabilityResponse == null ? BDLiveStartupMonitor.getInstance().getAvailabilityCode() : availabilityResponse.getCode();
					break;
				case 3: // check disc update availability
					// This stays null until bdliveNotify has seen event 1, so an earlier query
					// gives -999. Command 4 depends on event 2 in the same way.
					result = discUpdateResponse.getCode();
					break;
				case 4: // check portal availability
					result = portalResponse.getCode();
					break;
				case 5: //is deck ready
					result = DeckManager.getInstance().getDeck() == null ? -1 : 0;
					break;
				case 6: // get deck card count
					result = DeckManager.getInstance().getCount();
					break;
				case 8: // get card action
					result = DeckManager.getInstance().getAction(arg);
					break;
				case 15: // execute card
					result = DeckManager.getInstance().executeCardAction(arg);
					break;
				case 16: // get mediaSyncInfo
					result = ProgressivePlayer.getInstance().scaleMediaFraction(0, arg);
					break;
				case 19: // get bdliveState
					result = BDLiveStartupMonitor.getInstance().getState();
					break;
				case 20: // get media sync time
					result = ProgressivePlayer.getInstance().mapPosition(1, arg);
					break;	
				case 25: // streaming resolution
					result = ProgressivePlayer.getInstance().getHdStreamFlag();
					break;
				case 26: // player state
					result = ProgressivePlayer.getInstance().getPlaybackState();
					break;
				case 31: // open portal
					result = BDLiveManager.launchBDLivePortal().getCode();
					break;
				case 33: // bdlive profile
					result = ProgressivePlayer.getInstance().getProfile();
					break;
				case 35: // cache images
					result = DeckManager.getInstance().cacheImages();
					break;
			}	
			
			return new Integer(result);
		}
		catch (Throwable t)
		{
			return new Integer(-999);
		}
	}
	
	
	public String queryString(int command, int arg)
	{
		try
		{
			// An unknown command or any exception returns an empty string, never null from this
			// method itself.
			String result = "";
			
			switch (command)
			{
				case 7:  // card title
					result = DeckManager.getInstance().getTitle(arg);
					break;
					
				case 9:  // card image
					result = DeckManager.getInstance().getImageUrl(arg);
					break;
					
				case 10:  // buttonText (links)
					result = DeckManager.getInstance().getButtonText(arg);
					break;
					
				case 11:  // header
					result = DeckManager.getInstance().getHeader(arg);
					break;
					
				case 12:  // brief header
					result = DeckManager.getInstance().getBriefHeader(arg);
					break;				
					
				case 13:  // card body 
					result = DeckManager.getInstance().getBody(arg);
					break;
					
				case 14:  // brief body
					result = DeckManager.getInstance().getBriefBody(arg);
					break;	
					
				case 24: // streaming time
					result = ProgressivePlayer.getInstance().getCurrentTime();
					break;
					
				case 28: // card content id
					result = DeckManager.getInstance().getContentId(arg);
					break;
					
				case 29: // sdk version
					result = BDLiveManager.getSDKVersion();
					break;				
					
				case 34: // streaming total time
					result = ProgressivePlayer.getInstance().getTotalTime();
					break;					
					
				case 36: // cached card image path
					result = DeckManager.getInstance().getLocalImagePath(arg);
					break;		
			}	
			
			return result;
		}
		catch (Throwable t)
		{
			return "";
		}
	}
	
	private BDLiveService()
	{		
	}
	
	public static BDLiveService getInstance()
	{
		if (instance == null)
		{
			instance = new BDLiveService();			
		}
		return instance;		
	}

	public Integer initBDLive()
	{
		try
		{
			String bdliveServerURL = Config.getString("bdlive.server");
			Log.log("BDLiveURL: " + bdliveServerURL);
			// Uses the org id set in the code module's init, so init must have run first.
			if(BDLiveManager.init(bdliveServerURL, DiscInfo.getOrgId(), DiscInfo.getDiscId(), null))
			{
				return new Integer(0);
			}
			else
			{
				return new Integer(-1);
			}
		}
		catch (Throwable t)
		{
			return new Integer(-1);
		}
	}
	
	public void bdliveNotify(BDLiveEvent event)
	{
		try
		{
		Log.log("BDLive Event: " + event.getCode());		
		
		// Event codes 0 to 3 are reported to the script as status 2 to 5. These numbers match the
		// queryInt commands that read the stored result.
		switch (event.getCode())
		{
		case 0:
			availabilityResponse = event.getCodeMessageResponse();
			BDLiveLauncherCodeModuleWrapper.bdLiveStatusUpdate(2); // portal avail check
			break;
		
		case 1:
			discUpdateResponse = event.getCodeMessageResponse();
			BDLiveLauncherCodeModuleWrapper.bdLiveStatusUpdate(3); // deck avail check
			break;
			
		case 2:
			portalResponse = event.getCodeMessageResponse();
			BDLiveLauncherCodeModuleWrapper.bdLiveStatusUpdate(4); // portal launch check
			break;
			
			
		case 3:
			// Event 3 carries a deck. Storing it makes the DeckManager queries usable.
			BDLDeckData deckData = (BDLDeckData)event.getValue();
			BDLDeck deck = deckData.getBDLDeck();
			DeckManager.getInstance().setDeck(deck);
			BDLiveLauncherCodeModuleWrapper.bdLiveStatusUpdate(5); // deck ready
			break;
		}
		}
		catch (Throwable t)
		{
			Log.log("bdliveNotify Exception: " + t.getMessage());
		}
		
	}	
}
