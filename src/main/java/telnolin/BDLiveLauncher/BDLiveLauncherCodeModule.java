/*
 * Entry point the code-module framework uses for the launcher. init stores the Xlet context,
 * records the organisation id, loads the config and then opens the log. The config must be loaded
 * first because Log.openLog reads the debug.log key, so messages logged before that point reach
 * standard output only. terminate shuts down BDLiveManager and closes the log.
 */
package telnolin.BDLiveLauncher;

import com.taldenia.codemoduleapi.CodeModuleManagerApi;
import com.taldenia.codemoduleapi.TelnoLinApi;
import com.sony.bdlive.BDLiveManager;

import javax.tv.xlet.XletContext;

import telnolin.BDLiveLauncher.api.BDLiveLauncherApi;
import telnolin.BDLiveLauncher.api.BDLiveLauncherModule;

public class BDLiveLauncherCodeModule implements BDLiveLauncherModule
{
	private BDLiveLauncherApiImpl apiInstance;
	public static XletContext context = null;
	
	static public int Version = 0x00000001;
	private static String versionString = "2.3.10";

	/**
	 * Created on the first request and reused after that.
	 */
	public BDLiveLauncherApi getBDLiveLauncherApi()
	{
		if (apiInstance == null)
			apiInstance = new BDLiveLauncherApiImpl();
		return apiInstance;
	}
	
	public void init(TelnoLinApi scriptApi, CodeModuleManagerApi cmManagerApi)
	{
		try
		{
			context = cmManagerApi.getXletContext();
			DiscInfo.setOrgId((String)context.getXletProperty("dvb.org.id"));
			Config.loadConfig();
			Log.openLog(context);
			Log.log("BDLive Launcher Version, " + versionString);

			ContentDownloader.setXletContext(context);
					
		}
		catch (Throwable t)
		{
			Log.log("init launcher: " + t.getMessage());
		}
	}
	
	public void terminate()
	{
		try
		{
			BDLiveManager.destroy();
			Log.closeLog();
		}
		catch (Throwable t)
		{
			Log.log(t.getMessage());
		}
	}

}
