/*
 * Plays a downloaded file: start fetches on a new thread, then posts play to the main looper.
 * m_nPlay counts stops; start takes its value after its own stop, and play runs only if no stop
 * came since, so a late fetch never starts an old sound.
 */
package com.jaldenix.NLib.Streaming;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Fetches a sound file like StreamingDownload, then plays it. A stop while it is still fetching
 * keeps it from playing.
 */
public class StreamingMediaPlayer
{
	private static String TAG = "StreamingMediaPlayer";

	private MediaPlayer m_Player = null;
	private int m_nPlay = 0;

	private static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	public void start(final String streamingUrl, final String fileName, final String userAgent, final int port)
	{
		// Releases any current player and bumps m_nPlay, so plays posted by earlier starts no
		// longer match.
		stop();
		final int play = m_nPlay;
		final Handler handler = new Handler(Looper.getMainLooper());

		new Thread(new Runnable()
		{
			public void run()
			{
				// A failed fetch posts nothing, so nothing plays.
				if (!StreamingDownload.fetch(streamingUrl, fileName, userAgent, port))
				{
					return;
				}
				handler.post(new Runnable()
				{
					public void run()
					{
						play(play, fileName);
					}
				});
			}
		}).start();
	}

	private synchronized void play(int play, String fileName)
	{
		if (play != m_nPlay)
		{
			DEBUG_LOG("stopped before it played: " + fileName);
			return;
		}
		try
		{
			m_Player = new MediaPlayer();
			m_Player.setDataSource(fileName);
			m_Player.prepare();
			m_Player.start();
		}
		catch (Exception e)
		{
			DEBUG_LOG("play failed: " + e);
			// m_Player goes back to null so isPlaying reports false after a failed play.
			m_Player.release();
			m_Player = null;
		}
	}

	public synchronized boolean isPlaying()
	{
		return m_Player != null && m_Player.isPlaying();
	}

	public synchronized void stop()
	{
		m_nPlay++;
		if (m_Player != null)
		{
			m_Player.stop();
			m_Player.release();
			m_Player = null;
		}
	}
}
