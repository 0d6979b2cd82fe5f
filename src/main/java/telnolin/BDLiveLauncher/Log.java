/*
 * Writes each message to standard output and, once openLog has created the file, to a debug file.
 * The file name comes from the debug.log config key, under the binding-unit root inside the
 * organisation id and disc id folders. Messages logged before openLog or after closeLog reach
 * standard output only.
 */
package telnolin.BDLiveLauncher;

import java.io.File;
import java.io.FileWriter;

import javax.tv.xlet.XletContext;

import org.bluray.ti.DiscManager;

public class Log 
{
	private static Log instance = null;
	private static FileWriter log = null;
	
	public static void openLog(XletContext context)
	{
		try
		{
			if (Config.hasKey("debug.log"))
			{
				String logFileName = Config.getString("debug.log");		
				File logFile = new File(
						System.getProperty("bluray.bindingunit.root"), 
						(String)context.getXletProperty("dvb.org.id")
						+ File.separator + DiscManager.getDiscManager().getCurrentDisc().getId()
						+ File.separator + logFileName);
				// If the file already exists, FileWriter then truncates it.
				logFile.createNewFile();
				log = new FileWriter(logFile);
			}
		}
		catch(Throwable t)
		{
			log("Log: " + t.getMessage());
		}
	}
	
	public static void log(String message)
	{
		System.out.println(message);
		writeLine(message);
	}

	public static void closeLog()
	{
		try
		{
        	if(log != null)
        	{
        		log.close();
        		log = null;
        	}
		}
		catch (Throwable t)
		{
			Log.log("Log.close: " + t.getMessage());
		}
	}
	
	private static void writeLine(String message)
	{
		try
		{
        	if(log != null)
        	{
        		// Each message starts with a newline, so the file begins with an empty line.
        		log.write("\n" + message);
        	}
		}
		catch (Throwable t)
		{
		}
	}

}
