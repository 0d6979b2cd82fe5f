/*
 * Downloads queued URLs one at a time on a single background thread, saving each into a folder
 * named by the dvb.org.id Xlet property and the current disc id under the binding unit root.
 * Callers set the Xlet context, enqueue tasks and then call start. The worker takes tasks from the
 * front of the shared queue and exits once it is empty. Each successful download records its URL
 * against the saved file name in the cache and sends a status update.
 */
package telnolin.BDLiveLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.tv.xlet.XletContext;

import org.bluray.ti.DiscManager;

public class ContentDownloader implements Runnable {

	private static XletContext xletContext = null;
	private static ArrayList queue          = new ArrayList();
	private static Thread thread            = null;
	private static ContentDownloader instance = new ContentDownloader();
	private static Map cache = Collections.synchronizedMap(new HashMap());	
	
	public static void setXletContext(XletContext ctx) {
		xletContext = ctx;
	}
	
	public static String getCachedValue(String url)  {
		if(!cache.containsKey(url)) {
			return "";
		}
		return (String) cache.get(url);
	}	
	
	public static void enqueue(String url, String filename) {
		DownloadTask task = new DownloadTask(url, filename);
		queue.add(task);		
	}
	
	public static int start() {
		// Only the first call starts a worker. thread is never cleared, so later calls return -1
		// even after the queue has drained.
		if(thread != null) {
			return -1;
		}
		
		thread = new Thread(instance);
		thread.start();
		
		return 0;
	}

	
	public void run() {
		while(!queue.isEmpty()) {
			
			DownloadTask task = (DownloadTask) queue.get(0);
			queue.remove(0);
			
			try {
				File fileToSave = new File(System.getProperty("bluray.bindingunit.root"), 
						(String) xletContext.getXletProperty("dvb.org.id") + File.separator +
						DiscManager.getDiscManager().getCurrentDisc().getId() + File.separator + task.getFileName());
				
				task.download(fileToSave);				
				
				if(task.getStatus() == DownloadTask.STATUS_DONE)
				{
					cache.put(task.getUrl(), task.getFileName());
					BDLiveLauncherCodeModuleWrapper.bdLiveStatusUpdate(17);
				}
				
			} catch(Throwable t) {
				// The task is dropped and the worker goes on with the next one.
				Log.log("ContentDownloader: " + t.getMessage());
			}			
		}
	}	
}
