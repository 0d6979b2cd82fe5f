/*
 * Runs a BD-Live application update on its own thread and reports one status code back to the
 * script through the wrapper callback chosen by mode. start allows one run at a time: the static
 * instance is set before the thread starts and is cleared when the run ends, so a second call
 * during a run returns false. The thread first checks BD-Live availability. Only when that
 * succeeds does checkUpdates look for an update and launch it.
 */
package telnolin.BDLiveLauncher;

import com.sony.bdlive.BDLiveManager;
import com.sony.system.CodeMessageResponse;

public class ApplicationUpdater implements Runnable
{
	static ApplicationUpdater instance = null;
	/**
	 * Selects the callback in notifyResult; any value other than 0 or 1 means no result is
	 * reported.
	 */
	private int mode = 0; // 0 = download and bind, 1 = mmp portal update
	
	private ApplicationUpdater(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Returns false when a run is already active or when creating or starting the thread throws.
	 */
	public static boolean start(int mode)
	{
		if (instance != null)
			return false;
		
		try
		{			
			instance = new ApplicationUpdater(mode);
			Thread t = new Thread(instance);
			t.start();
			return true;
		}
		catch (Throwable t)
		{
			instance = null;
			Log.log("ApplicationUpdater: " + t.getMessage());
		}
		return false;	
	}
	
	private void notifyResult(int status)
	{
		switch (mode)
		{
		case 0:
			BDLiveLauncherCodeModuleWrapper.catchDownloadAndBind(status);
			break;
		case 1:
			BDLiveLauncherCodeModuleWrapper.mmpPortalUpdateCallback(status);
			break;
		}				
	}
	
	private void checkUpdates()
	{
		CodeMessageResponse response = BDLiveManager.checkApplicationUpdate(20);
		if (response.getCode() < 0)
		{
			Log.log("BDLiveMMP - Check portal app update failed. code=" + response.getCode() + " message=" + response.getMessage());
			notifyResult(response.getCode());
			instance = null;
			return;
		}
		
		// A check code of 0 is reported as 1, the same value as a successful launch; any positive
		// code leads to a launch.
		switch(response.getCode())
		{
		case 0:
			notifyResult(1);
			break;
		default:
			response = BDLiveManager.launchApplicationUpdate(20);
			// Launch code 0 reports 0, a negative code is passed on unchanged, and a positive code
			// reports 1.
			if (response.getCode() <= 0)
			{
				Log.log("BDLiveMPP - Launch app update failed. code=" + response.getCode() + " message=" + response.getMessage());
				
				if (response.getCode() == 0)
				{
					notifyResult(0);
				}
				else
				{
					// failure return
					notifyResult(response.getCode());
				}			
			}
			else
			{
				//success
				notifyResult(1);
			}
			break;		
		}
		
		// Clearing instance allows start to begin a new run.
		instance = null;
		
	}
	
	public void run ()
	{
		try
		{		
			CodeMessageResponse response = BDLiveManager.checkBDLiveAvailable();
			// A zero or negative availability code is reported as it is and ends the run without
			// an update check.
			if (response.getCode() <= 0)
			{
				notifyResult(response.getCode());
				instance = null;
			}
			else
			{		
				checkUpdates();
			}
		}		
		catch(Throwable t)
		{
			
			// Any exception is reported as 0, the same value as a launch that returns 0.
			Log.log("ApplicationUpdater: " + t.getMessage());
			instance = null;
			notifyResult(0);
		}
	}

}
