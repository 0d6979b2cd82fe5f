/* Replacement for the BD-Live server: a loopback HTTP server at the port and path of the
 * bdlive.server URL in telnolin/BDLiveLauncher/config.properties. It serves the content folder
 * (system property bdlive.content, default stubs/bdlive-content), where a disc's files are in
 * <org id>/<disc id>/; GET <path>/<org>/<disc>/<file> answers the file, GET of a stream
 * description with ?chunk=i answers chunk i (<chunks><i>.m2ts, after the description's delay in
 * ms), and POST <path>/<org>/<disc>/activity records the decoded body as an activity entry. */
package bdliveserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BDLiveServer implements HttpHandler
{
	private static HttpServer server = null;
	private static File content;
	private static Vector entries = new Vector();

	/** Starts the server unless it runs; clears the activity entries when it starts. */
	public static synchronized void start()
	{
		if (server != null)
		{
			return;
		}
		try
		{
			Properties config = new Properties();
			InputStream in = BDLiveServer.class.getClassLoader().getResourceAsStream("telnolin/BDLiveLauncher/config.properties");
			config.load(in);
			in.close();
			URL url = new URL(config.getProperty("bdlive.server"));
			content = new File(System.getProperty("bdlive.content", "stubs/bdlive-content"));
			final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
					url.getPort() > 0 ? url.getPort() : 80), 0);
			s.createContext(url.getPath().length() > 0 ? url.getPath() : "/", new BDLiveServer());
			// Started from a daemon thread, so that the server's threads are daemons too.
			Thread t = new Thread()
			{
				public void run()
				{
					s.start();
				}
			};
			t.setDaemon(true);
			t.start();
			t.join();
			entries.removeAllElements();
			server = s;
		}
		catch (Exception e)
		{
			throw new RuntimeException("BD-Live server can't start: " + e);
		}
	}

	public static synchronized void stop()
	{
		if (server != null)
		{
			server.stop(0);
			server = null;
		}
	}

	/** The activity entries recorded since the start, oldest first (Strings). */
	public static Vector getActivityEntries()
	{
		return entries;
	}

	/** Each request is answered on its own thread, so a slow chunk holds up no other request. */
	public void handle(final HttpExchange x)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					answer(x);
				}
				catch (Throwable e)
				{
					x.close();
				}
			}
		};
		t.start();
	}

	private void answer(HttpExchange x) throws Exception
	{
		String path = x.getRequestURI().getPath().substring(x.getHttpContext().getPath().length());
		String query = x.getRequestURI().getQuery();
		int disc = path.indexOf('/', path.indexOf('/', 1) + 1);
		int status = 404;
		byte[] reply = "not found".getBytes();
		if (disc > 0 && path.indexOf("..") < 0 && new File(content, path.substring(0, disc)).isDirectory())
		{
			File f = new File(content, path);
			if (x.getRequestMethod().equals("POST") && path.substring(disc).equals("/activity"))
			{
				String entry = URLDecoder.decode(new String(read(x.getRequestBody()), "UTF-8"), "UTF-8");
				entries.addElement(entry);
				System.out.println("[BD-Live server] activity: " + entry);
				status = 200;
				reply = ("recorded " + entries.size()).getBytes();
				f = null;
			}
			else if (query != null && query.startsWith("chunk=") && f.isFile())
			{
				Properties stream = new Properties();
				stream.load(new FileInputStream(f));
				Thread.sleep(Long.parseLong(stream.getProperty("delay", "0").trim()));
				f = new File(content, path.substring(0, disc + 1) + stream.getProperty("chunks", "") + Integer.parseInt(query.substring(6)) + ".m2ts");
			}
			if (f != null && f.isFile())
			{
				status = 200;
				reply = read(new FileInputStream(f));
			}
		}
		x.sendResponseHeaders(status, reply.length);
		OutputStream out = x.getResponseBody();
		out.write(reply);
		out.close();
		x.close();
	}

	private static byte[] read(InputStream in) throws Exception
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
		{
			data.write(buffer, 0, n);
		}
		in.close();
		return data.toByteArray();
	}
}
