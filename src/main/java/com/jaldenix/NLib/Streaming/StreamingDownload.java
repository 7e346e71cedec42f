package com.jaldenix.NLib.Streaming;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Saves the body of an HTTP GET to a file, on a background thread.
 */
public class StreamingDownload
{
	private static String TAG = "StreamingDownload";

	private static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	public void download(final String streamingUrl, final String fileName, final String userAgent, final int port)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				fetch(streamingUrl, fileName, userAgent, port);
			}
		}).start();
	}

	/**
	 * GETs streamingUrl on the given port with that User-Agent into the file at fileName. Returns
	 * whether the whole body was saved.
	 */
	static boolean fetch(String streamingUrl, String fileName, String userAgent, int port)
	{
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(streamingUrl);
			url = new URL(url.getProtocol(), url.getHost(), port, url.getFile());
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", userAgent);

			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(fileName);
			try
			{
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, length);
				}
			}
			finally
			{
				out.close();
				in.close();
			}
			DEBUG_LOG("saved " + url + " to " + fileName);
			return true;
		}
		catch (IOException e)
		{
			DEBUG_LOG("download failed: " + e);
			return false;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
