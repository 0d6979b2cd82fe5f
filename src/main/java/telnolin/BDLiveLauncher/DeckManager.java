/*
 * Holds the deck delivered by BD-Live and answers script queries about its cards by index.
 * BDLiveService stores the deck through setDeck when the deck event arrives. Until then deck is
 * null, so the count, text and action getters throw; BDLiveService catches that and returns -999
 * or "". Text getters turn line feeds into carriage returns. cacheImages queues every card image
 * with ContentDownloader, and getLocalImagePath later looks up the cached copy by image URL.
 * executeCardAction dispatches on the card's action code to streaming, the portal or the browser.
 */
package telnolin.BDLiveLauncher;

import com.sony.bdlive.BDLCard;
import com.sony.bdlive.BDLContentItem;
import com.sony.bdlive.BDLDeck;
import com.sony.bdlive.BDLiveManager;
import com.sony.network.BDLiveNetSession;
import com.sony.network.BDLiveProtocols;
import com.sony.network.HTTPConnectable;
import com.sony.system.CodeMessageResponse;

public class DeckManager
{
	private static DeckManager instance = null;
	private BDLDeck deck = null;
	private boolean imagesCached = false;
	
	private DeckManager()
	{
	}
	
	public static DeckManager getInstance()
	{
		if (instance == null)
		{
			instance = new DeckManager();
		}
		return instance;		
	}
	
	
	public BDLDeck getDeck()
	{
		return deck;
	}
	
	/**
	 * For example, "a\nb" becomes "a\rb". Null text throws NullPointerException.
	 */
	private String fixLineBreaks(String fix)
	{
		// turn line feeds into carriage returns
		return fix.replace('\n', '\r');
	}
	
	/**
	 * Does no bounds check; the valid range depends on the deck.
	 */
	private BDLCard getCard(int cardIndex)
	{
		return deck.getBDLCard(cardIndex);
	}
	
	
	public int getCount ()
	{
		return deck.getTotalSize();
	}
	
	public String getTitle(int cardIndex)
	{
		BDLCard card = getCard(cardIndex);
		return fixLineBreaks(card.getTitle());
	}
	
	public String getButtonText(int cardIndex)
	{
		BDLCard card = getCard(cardIndex);
		return fixLineBreaks(card.getButtonText());
	}	
	
	public String getHeader(int cardIndex)
	{
		BDLCard card = getCard(cardIndex);
		return fixLineBreaks(card.getHeader());
	}	
	

	public String getBriefHeader(int cardIndex)
	{
		BDLCard card = getCard(cardIndex);
		return fixLineBreaks(card.getBriefHeader());
	}	
	
	public String getBriefBody(int cardIndex)
	{
		BDLCard card = getCard(cardIndex);
		return fixLineBreaks(card.getBriefBody());
	}	
	
	public String getBody(int cardIndex)
	{
		BDLCard card = getCard(cardIndex);
		return fixLineBreaks(card.getBody());
	}	
		
	/**
	 * Throws ClassCastException for a card that is not a BDLContentItem.
	 */
	public String getContentId(int cardIndex)
	{
		BDLContentItem card = (BDLContentItem)getCard(cardIndex);		
		return card.getContentID();
	}
	
	/**
	 * Failures are logged and give "" instead of throwing.
	 */
	public String getImageUrl(int cardIndex)
	{
		String imageURL = "";
		try
		{			
			BDLContentItem card = (BDLContentItem)getCard(cardIndex);
			imageURL = card.getImageURL();
		}
		catch (Throwable t)
		{
			Log.log("getCardImagePath: " + t.getMessage());
		}		
		return imageURL;
	}
	
	
	public String getLocalImagePath(int cardIndex)
	{
		String localPath = "";
		try
		{			
			BDLContentItem card = (BDLContentItem)getCard(cardIndex);
			localPath = ContentDownloader.getCachedValue(card.getImageURL());		
		}
		catch (Throwable t)
		{
			Log.log("getCardImagePath: " + t.getMessage());
		}
		return localPath;
	}
	

	public int cacheImages()
	{
		try
		{
	        // With no deck, getCount throws, which is caught and gives -1. A second call also
	        // gives -1.
	        if(getCount() > 0 && !imagesCached)
	        {
	            // Set before queuing, so an exception partway through still stops any later
	            // attempt.
	            imagesCached = true; //only do it once
	            BDLCard card;
	            String imageUrl;
	            for(int i = 0; i < getCount();i++)
	            {                
	                card = getCard(i);
	                imageUrl = ((BDLContentItem)card).getImageURL();
	                // Files are named by card index: mmpimg0.png, mmpimg1.png and so on.
	                ContentDownloader.enqueue(imageUrl, "mmpimg" + i + ".png");                
	            }
	            return ContentDownloader.start();
	        }
		}
		catch (Throwable t)
		{
		}
		return -1;
		
	}
	
	
	public int getAction(int cardIndex)
	{
		BDLCard card = getCard(cardIndex);
		return card.getAction();
	}
	
	public int executeCardAction(int cardIndex)
    {
		try
		{
	        // An unknown action returns code 0.
	        CodeMessageResponse response = new CodeMessageResponse(0,""); // unknown option;
	        BDLCard card = getCard(cardIndex);
	        
	        switch(card.getAction())
	        {
		        case 1: // stream
		        	Log.log("Starting Stream Action.");
		        	response = ProgressivePlayer.getInstance().openActionStream(card);
		        	Log.log("Ending Stream action.");
		            break;        
		        case 2: // portal
		        	response = BDLiveManager.actionPortal(card);
					break;
		        case 3: // browser
		        	response = executeBrowserCard(card);
		            break;
		    
		        default:
		            break;        
	        }
	        
	        return response.getCode();
		}
		catch(Throwable t)
		{
			Log.log(t.getMessage());
		}
		return -1;
    }
	
	/**
	* Checks the card url and the server handshake, then opens the card in the browser.
	*/
	private CodeMessageResponse executeBrowserCard(BDLCard card)
	{
	    CodeMessageResponse response = null;
	    // The browser URL comes from card parameter 0.
	    String strUrl = card.getParam(0);
	    Log.log("browser card url: " + strUrl);
	    response = BDLiveManager.checkConnection(new HTTPConnectable(), strUrl);
	    // Only a positive connection code goes on to the handshake; a zero or negative code is
	    // returned as it is.
	    if(response.getCode() > 0)
	    {
	    	Log.log("BDLiveMMP:: Doing handshake");
	        // Uses the same server key, organisation id and disc id as initBDLive. A non-positive
	        // handshake code is returned without opening the browser.
	        response = BDLiveProtocols.doHandshakeP1(new BDLiveNetSession(Config.getString("bdlive.server"), DiscInfo.getOrgId(), DiscInfo.getDiscId(), null));
	        if(response.getCode() > 0)
	        {
                CodeMessageResponse browserResponse = BDLiveManager.actionBrowser(card, 0);
                if(browserResponse.getCode() > 0)
                {  
                	// The template id is only logged.
                	int templateId = Config.getInt("template.mmp.bdlive-browser");
                	Log.log("BDLiveMMP:: bdlive browser -" + templateId);
                }
                else
                {
                	 Log.log("BDLiveMMP:: failed to jump to browser");
                }
                return browserResponse;
	        }	        
	    }
	    else
	    {
	    	Log.log("BDLiveMMP:: checkConnection failed. - " + response.getCode());
	    }
	    return response;
	}
	
	/**
	 * imagesCached is left unchanged, so cacheImages does not queue the images of a later deck.
	 */
	public void setDeck(BDLDeck deck)
	{
		try
		{
			this.deck = deck;
		}
		catch(Throwable t)
		{
			Log.log("DiscPreview: " + t.getMessage());
		}
    }
    
}
