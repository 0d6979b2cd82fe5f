/*
 * Loads config.properties from the class path once into a shared Properties object. The lookups
 * never throw: a missing key gives false, an empty string or -1.
 */
package telnolin.BDLiveLauncher;

import java.io.InputStream;
import java.util.Properties;

/**
* This class loads config.properties which contains configuration info 
* like the server url and card template ids
*/
public class Config
{
	static Properties config = new Properties();
	static boolean loaded = false;
	
	public static void loadConfig()
	{
	    String resourceName;
	    InputStream stream = null;
		try
		{
			if(loaded)
				return;
			
			// Set before the load, so a missing or unreadable resource is not retried on later
			// calls.
			loaded = true;				
			resourceName = "telnolin/BDLiveLauncher/config.properties";
			stream = Config.class.getClassLoader().getResourceAsStream(resourceName);
			
			if(stream == null)
			{
				Log.log("Config: failed to open stream: " + resourceName);
			}
			else
			{
				config.load(stream);
			}
		}
		catch (Throwable t)
		{
			Log.log("Config: " + t.getMessage());
		}
		finally
		{
			try
			{
				if (stream != null)
					stream.close();
			}
			catch (Throwable t)
			{
			}
		}
	}
	
	public static boolean hasKey(String key)
	{
		try
		{
			return (config.getProperty(key) != null);
		}
		catch (Throwable t)
		{
		}
		return false;
	}
	
	public static String getString(String key)
	{
		try
		{
			// Values are trimmed, so "  x " is returned as "x".
			String value = config.getProperty(key);		
			if (value != null)
				return value.trim();
		}
		catch (Throwable t)
		{		
		}
		
		return "";
	}
	
	public static int getInt(String key)
	{
		try
		{
			// A missing key gives "", which fails to parse and returns -1; a stored "-1" cannot be
			// told apart from that case.
			return Integer.parseInt(Config.getString(key));
		}
		catch (Throwable t)
		{
		}

		return -1;
	}
}
