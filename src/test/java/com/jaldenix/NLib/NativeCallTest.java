/*
 * Calls NativeCall's entry points and checks their effects: converted text reaching native code,
 * the vibrator, the frame interval, the intents the links start, the web pop-up's page and size,
 * and downloads and playback served by a local HttpServer. Worker-thread results are polled with
 * await, and posted work is run with idle.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

public class NativeCallTest extends NLibTest
{
	static final byte[] BODY = "ID3 sound".getBytes();
	static final String AGENT = "NLibTest/1";

	HttpServer m_Server;
	File m_File;
	/**
	 * Volatile because the server's thread writes it and the test thread reads it.
	 */
	volatile String m_Request;

	@After
	public void stopServer()
	{
		if (m_Server != null)
		{
			m_Server.stop(0);
			m_File.delete();
		}
	}

	/** Serves BODY on 127.0.0.1, keeping the path and User-Agent it sees; returns its port. */
	int serve() throws Exception
	{
		m_File = File.createTempFile("nlib", ".mp3");
		// Port 0 lets the system pick a free port, read back below.
		m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_Server.createContext("/", ex ->
		{
			m_Request = ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("User-Agent");
			ex.sendResponseHeaders(200, BODY.length);
			ex.getResponseBody().write(BODY);
			ex.close();
		});
		m_Server.start();
		return m_Server.getAddress().getPort();
	}

	static void await(BooleanSupplier done) throws Exception
	{
		// Up to 200 checks 50 ms apart, about ten seconds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void kstoUnicodeGivesNativeUtf16AndString2stringConverts() throws Exception
	{
		NativeCall.KStoUnicode("한글".getBytes("KSC5601"));
		NativeCall.KStoUnicode(null);
		// d55cae00 is the UTF-16BE form of the two characters; a null input reaches native code as
		// null.
		assertEquals(Arrays.asList("KStoUnicode(d55cae00)", "KStoUnicode(null)"), ShadowNative.s_calls);

		assertArrayEquals("한글".getBytes("KSC5601"), NativeCall.string2string("한글".getBytes("UTF-8"), "UTF-8", "KSC5601"));
		// An unknown charset or a null input gives null instead of throwing.
		assertNull(NativeCall.string2string(BODY, "UTF-8", "no-such-charset"));
		assertNull(NativeCall.string2string(null, "UTF-8", "KSC5601"));
	}

	@Test
	public void playVibratorRepeatsUntilStopVibrator()
	{
		ShadowVibrator vibrator = shadowOf(m_Activity.getSystemService(Vibrator.class));
		NativeCall.playVibrator(300);
		// Pattern {0, 300}: no delay, then 300 ms on; repeat index 1 loops on the 300 ms entry
		// until cancelled.
		assertArrayEquals(new long[] {0, 300}, vibrator.getPattern());
		assertEquals(1, vibrator.getRepeat());
		assertTrue(vibrator.isVibrating());
		NativeCall.stopVibrator();
		assertTrue(vibrator.isCancelled());
	}

	@Test
	public void animationIntervalAndAppExit()
	{
		NativeCall.setAnimationInterval(1 / 30.0);
		// 1/30 s is 33,333,333.3 ns, stored truncated.
		assertEquals(33333333L, NativeCall.animationInterval);
		NativeCall.appExit();
		// appExit clears s_bGC and sends finsh to native code.
		assertFalse(NativeCall.s_bGC);
		assertEquals(Arrays.asList("finsh()"), ShadowNative.s_calls);
	}

	@Test
	public void linksStartTheirIntents()
	{
		NativeCall.WebLink("http://example.com/x");
		Intent intent = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://example.com/x"), intent.getData());

		NativeCall.KT_Link("G", "P", "51200", true);
		intent = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", intent.getType());
		// N_ID is empty, hence the double space; IS_ADULT carries its own name when the flag is
		// true and is absent when false.
		assertEquals("G P 51200  IS_ADULT", String.join(" ", intent.getStringExtra("CONTENT_TYPE"), intent.getStringExtra("P_TYPE"),
				intent.getStringExtra("P_ID"), intent.getStringExtra("N_ID"), intent.getStringExtra("IS_ADULT")));
		NativeCall.KT_Link("G", "P", "51200", false);
		assertFalse(shadowOf(m_Activity).getNextStartedActivity().hasExtra("IS_ADULT"));

		NativeCall.SK_Link("123");
		intent = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals("COLLAB_ACTION", intent.getAction());
		assertEquals("com.skt.skaf.A000Z00040/.A000Z00040", intent.getComponent().flattenToShortString());
		assertEquals("PRODUCT_VIEW/123/0", new String(intent.getByteArrayExtra("com.skt.skaf.COL.URI")));
		assertEquals("A00Z00040", intent.getStringExtra("com.skt.skaf.COL.REQUESTER"));
	}

	@Test
	public void createDialogWebviewShowsThePageAtItsSize()
	{
		NativeCall.createDialogWebview("file:///a.html", 300, 200);
		assertPopUp("file:///android_asset/a.html");
		NativeCall.createDialogWebview("example.com", 300, 200);
		assertPopUp("http://example.com");
		NativeCall.createDialogWebview("https://example.com", 300, 200);
		assertPopUp("https://example.com");
	}

	void assertPopUp(String url)
	{
		WebPopUpDialog dialog = started(WebPopUpDialog.class);
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
		// The window takes the width and height passed.
		assertEquals("300x200", window.width + "x" + window.height);
	}

	@Test
	public void streamingDownloadSavesTheBodyFromThePortGiven() throws Exception
	{
		int port = serve();
		// The URL names port 1, but the port argument replaces it, so the request reaches the
		// server with its path and agent.
		NativeCall.streamingDownload("http://127.0.0.1:1/s.mp3", m_File.getPath(), AGENT, port);
		// The download runs on its own thread, so the test polls the file's length.
		await(() -> m_File.length() == BODY.length);
		assertArrayEquals(BODY, Files.readAllBytes(m_File.toPath()));
		assertEquals("/s.mp3 " + AGENT, m_Request);
	}

	@Test
	public void streamingPlayPlaysTheFetchedFileUntilStopped() throws Exception
	{
		int port = serve();
		// Registers 60 seconds of media for the file's path so the shadow MediaPlayer can prepare
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m_File.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// stopped while fetching: the play it posts must not start
		NativeCall.streamingPlay("http://127.0.0.1/s.mp3", m_File.getPath(), AGENT, port);
		NativeCall.streamingStop();
		// Waits for the fetch thread to post its play to the main looper; idle then runs it, and
		// no player starts.
		await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
		idle();
		assertFalse(NativeCall.streamingIsPlay());

		NativeCall.streamingPlay("http://127.0.0.1/s.mp3", m_File.getPath(), AGENT, port);
		await(() ->
		{
			// The play is posted to the main looper, so each poll runs it before checking.
			idle();
			return NativeCall.streamingIsPlay();
		});
		NativeCall.streamingStop();
		assertFalse(NativeCall.streamingIsPlay());
	}
}
