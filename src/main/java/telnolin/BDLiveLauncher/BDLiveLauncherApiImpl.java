package telnolin.BDLiveLauncher;

import telnolin.BDLiveLauncher.api.BDLiveLauncherApi;

/**
 * Pass-through to the BDLiveService singleton, plus playback time conversion using the stored GPR
 * value.
 */
public class BDLiveLauncherApiImpl implements BDLiveLauncherApi
{
	
	/**
	* Add an entry to the activity log.
	*/
	public Integer logActivity(String objectId, String objectName, String component, String activity, String version, String category)
	{	
		return BDLiveService.getInstance().logActivity(objectId, objectName, component, activity, version, category);		
	}
	
	public Integer dispatchCommand(int command)
	{
		return BDLiveService.getInstance().dispatchCommand(command);
	}
	
	public Integer queryInt(int command, int arg)
	{
		return BDLiveService.getInstance().queryInt(command, arg);		
	}
	
	public String queryString(int command, int arg)
	{
		return BDLiveService.getInstance().queryString(command, arg);		
	}
	
	
	/**
    * getPlaybackTime
    * Read the stored playback time and return it scaled by scaletime.
    */
    public Integer getPlaybackTime(int scaletime)
    {
       long playbackTime = GprRegisters.readGprLong();
       return toScaledSeconds(playbackTime,scaletime);       
    }
    /**
    * setPlaybackTime
    * Store the playback time, converted back using scaletime.
    *
    */
    public Integer setPlaybackTime(int scaletime, int playbackTimeHi)
    {        
        GprRegisters.writeGprLong(toNanos(scaletime,playbackTimeHi));
        return new Integer(0);
    }
    
    /**
    * getScaledPlaybackTime
    * Read the playback time from targetGPR using the fraction parameter
    * and return it scaled by scaletime.
    */
    public Integer getScaledPlaybackTime(int scaletime, int targetGPR, int fraction)
    {
        long playbackTime = GprRegisters.readGprLongFrom(targetGPR,fraction);
        return toScaledSeconds(playbackTime,scaletime);
    }
    
    /**
    * setScaledPlaybackTime
    * Store the playback time, converted back using scaletime, into targetGPR
    * using the fraction parameter.
    */
    public Integer setScaledPlaybackTime(int scaletime, int playbackTimeHi, int targetGPR, int fraction)
    {
        GprRegisters.writeGprLongTo(toNanos(scaletime,playbackTimeHi),targetGPR,fraction);
        return new Integer(0);
    }
    
    /**
     * scaleTime is read as thousandths. The subscale divided by the factor is cut to whole seconds
     * before converting to nanoseconds. For example, scaleTime 2000 and subscale 181 give 90
     * seconds, which is 90000000000 ns. scaleTime 0 gives 0.
     */
    private long toNanos(int scaleTime, int subscale)
    {
        double scaleFactor = scaleTime / 1000.0;
        if(scaleFactor == 0)
        {
            return 0;
        }
        long nanos = (long)(subscale / scaleFactor) * 1000000000L;
            
        return nanos;
    }
    
    /**
     * Whole seconds are taken first and then multiplied by the factor. For example, 90500000000 ns
     * at scaletime 2000 gives 90 * 2.0 = 180.
     */
    private Integer toScaledSeconds(long nanos, int scaletime)
    {
        double scaleFactor = scaletime / 1000.0;        
        double scaledTime = ((nanos / 1000000000L) * scaleFactor);
        return new Integer((int)scaledTime);
    }
}
