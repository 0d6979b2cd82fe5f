/*
 * Bridges the script engine and the launcher. executeFunction maps function ids 1 to 8 to helpers
 * that read their arguments from the script parser and pass them to the BDLiveLauncherApi. The
 * static callbacks go the other way and send status codes back into the script by name. init must
 * run before either path, because it stores the TelnoLinApi and the module that both depend on.
 */
package telnolin.BDLiveLauncher;

import com.taldenia.codemoduleapi.CodeModuleApi;
import com.taldenia.codemoduleapi.CodeModuleWrapper;
import com.taldenia.codemoduleapi.TelnoLinApi;

import telnolin.BDLiveLauncher.api.BDLiveLauncherModule;

public class BDLiveLauncherCodeModuleWrapper implements CodeModuleWrapper
{
	private BDLiveLauncherModule codeModule;
	public final static String NAME = "BDLiveLauncher";			
	
	/**
	 * Static so that the callback methods, called from ApplicationUpdater and BDLiveService
	 * without an instance, can reach the script; it is set only by init.
	 */
	private static TelnoLinApi telnoLinApi;
	
	/**
	 * @see CodeModuleWrapper#validate(String)
	 */
	public boolean validate(String version)
	{
		return version.equals("1.0.0.0");
	}
	
	/**
	 * @see CodeModuleWrapper#getName()
	 */
	public String getName()
	{
		return NAME;
	}
	
	
	/**
	 * @see CodeModuleWrapper#init(TelnoLinApi, CodeModuleApi)
	 */
	public boolean init(TelnoLinApi telnoLinApi, CodeModuleApi codeModuleApi)
	{
		this.telnoLinApi = telnoLinApi;
		// Throws ClassCastException if the supplied module is not a BDLiveLauncherModule.
		codeModule = (BDLiveLauncherModule)codeModuleApi;
		return true;
	}
	
	
	/**
	 * @see CodeModuleWrapper#getCodeModule()
	 */
	public CodeModuleApi getCodeModule()
	{
		return codeModule;
	}
	
	
	/**
	  * @see CodeModuleWrapper#executeFunction(int)
	  */
	public Object executeFunction(int functionID)
	{
		switch(functionID)
		{
			case 1:
				return logActivity();
				
			case 2:
				return runCommand();

			case 3:
				return queryStatus();
				
			case 4:
				return queryText();
				
            case 5:
                return getPlaybackTime();

            case 6:
                return setPlaybackTime(); 
                
            case 7:
                return getScaledPlaybackTime();

            case 8:
                return setScaledPlaybackTime();
			
			default:
				// An unknown id returns an Exception object as the result instead of throwing it.
				return new Exception("Unknown function id " + functionID);
		} 
	}

	Integer logActivity()
	{
					
		// Arguments sit at parser positions 8, 10, 12 and on, two apart. Each helper reads them in
		// the order the matching API method expects.
		String objectId = telnoLinApi.parserGetStringArg(8);
		String objectName = telnoLinApi.parserGetStringArg(10);
		String component = telnoLinApi.parserGetStringArg(12);
		String activity = telnoLinApi.parserGetStringArg(14);
		String version = telnoLinApi.parserGetStringArg(16);
		String category = telnoLinApi.parserGetStringArg(18);
		
		return codeModule.getBDLiveLauncherApi().logActivity( objectId, objectName, component, activity, version, category);		
	}

	Integer runCommand()
	{
		int command = telnoLinApi.parserGetIntArg(8);
		return codeModule.getBDLiveLauncherApi().dispatchCommand(command);
	}

 	Integer queryStatus()
	{
	 	int command = telnoLinApi.parserGetIntArg(8);
		int arg = telnoLinApi.parserGetIntArg(10);
		
		return codeModule.getBDLiveLauncherApi().queryInt(command, arg);
	}
		
 	String queryText()
	{
	 	int command = telnoLinApi.parserGetIntArg(8);
		int arg = telnoLinApi.parserGetIntArg(10);
		
		return codeModule.getBDLiveLauncherApi().queryString(command, arg);
	}    
    
    Integer getPlaybackTime()
    {
        int scale = telnoLinApi.parserGetIntArg(8);
        return codeModule.getBDLiveLauncherApi().getPlaybackTime(scale);
    }
    
    Integer setPlaybackTime()
    {
        int scale = telnoLinApi.parserGetIntArg(8);
        int newTime = telnoLinApi.parserGetIntArg(10);
        return codeModule.getBDLiveLauncherApi().setPlaybackTime(scale,newTime);
    }
    
    Integer getScaledPlaybackTime()
    {
        int scale = telnoLinApi.parserGetIntArg(8);
        int gpr = telnoLinApi.parserGetIntArg(10);
        int fractionType = telnoLinApi.parserGetIntArg(12);
        return codeModule.getBDLiveLauncherApi().getScaledPlaybackTime(scale, gpr, fractionType);
    }
    
    Integer setScaledPlaybackTime()
    {        
        int scale = telnoLinApi.parserGetIntArg(8);
        int newTimeHi = telnoLinApi.parserGetIntArg(10);
        int gpr = telnoLinApi.parserGetIntArg(12);
        int fractionType = telnoLinApi.parserGetIntArg(14);
        return codeModule.getBDLiveLauncherApi().setScaledPlaybackTime(scale,newTimeHi,gpr,fractionType);                
    }
	
	/**
	 * The string names the script function to call, and the status is boxed into a one-element
	 * argument array. The next three callbacks follow the same pattern.
	 */
	public static void bdLiveStatusUpdate(int status)
	{
		Object[] methodArgs = { new Integer(status) };		
		telnoLinApi.invokeTelnoLin("bdLiveStatusUpdate", methodArgs);
	}

	public static void bdLiveStreamingUpdate(int status)
	{
		Object[] methodArgs = { new Integer(status) };		
		telnoLinApi.invokeTelnoLin("bdLiveStreamingUpdate", methodArgs);
	}
	
	public static void catchDownloadAndBind(int status)
	{
		Object[] methodArgs = { new Integer(status) };		
		telnoLinApi.invokeTelnoLin("catchDownloadAndBind", methodArgs);
	}
	
	public static void mmpPortalUpdateCallback(int status)
	{
		Object[] methodArgs = { new Integer(status) };		
		telnoLinApi.invokeTelnoLin("mmpPortalUpdateCallback", methodArgs);
	}
}
