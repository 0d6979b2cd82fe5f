/*
 * Holds one URL, the file name to save it under and a status that starts idle, and copies the HTTP
 * response body into a given file.
 */
package telnolin.BDLiveLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
	static public int STATUS_IDLE = 0;
	static public int STATUS_FAILED = -1;
	static public int STATUS_DONE = 1;
	
	private String url;
	private String fileName;
	public int status;
	
	public DownloadTask(String url, String fileName) {
		this.status = STATUS_IDLE;
		this.url = url;
		this.fileName = fileName;	
	}
	
	public String getUrl()
	{
		return this.url;
	}
	
	
	public String getFileName()
	{
		return this.fileName;
	}
	
	public int getStatus()
	{
		return this.status;
	}
	
	/**
	 * Reads the body in 1 KB chunks until read returns -1. Status becomes done only after the
	 * streams close and the connection disconnects. Any error sets failed, closes whatever was
	 * opened and is not rethrown. The final status is returned, and a repeat call overwrites it.
	 */
	public int download(File fileToSave) {		
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			URL url = new URL(getUrl());
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			
			inputStream = urlConnection.getInputStream();
			fileOutputStream = new FileOutputStream(fileToSave);
			
			int readtmp = 0;
			byte[] buffer = new byte[1024];
			while(readtmp > -1)
			{
				readtmp = inputStream.read(buffer);
				if(readtmp > -1)
				{
					fileOutputStream.write(buffer, 0, readtmp);
				}
			}
			
			fileOutputStream.close();
			inputStream.close();
			urlConnection.disconnect();
			
			this.status = STATUS_DONE;
			
		} catch (Throwable t) {
			this.status = STATUS_FAILED;
			// Whatever was opened before the failure is closed too.
			try {
				if (fileOutputStream != null) fileOutputStream.close();
			} catch (Throwable c) {
			}
			try {
				if (inputStream != null) inputStream.close();
			} catch (Throwable c) {
			}
			if (urlConnection != null) urlConnection.disconnect();
		}
		
		return this.status;
		
	}	
}
