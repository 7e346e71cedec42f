/*
 * Static bridge that starts store, payment, web and popup activities, converts Korean-encoded
 * text, drives vibration and media streaming, and gates garbage collection. All of it works
 * through the activity saved by initialize. Intents are built from the given ids and started at
 * once, except that one purchase flow carries its packet bytes in the public sendPacketData field
 * rather than in the intent. s_bGC ties gc, appExit and initialize together: appExit turns
 * collection requests off, and initialize turns them back on.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.jaldenix.NLib.Android.Purchase;
import com.jaldenix.NLib.KT.ArmService;
import com.jaldenix.NLib.KT.ChargeActivity;
import com.jaldenix.NLib.Streaming.StreamingDownload;
import com.jaldenix.NLib.Streaming.StreamingMediaPlayer;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeCall
{
	final static String TAG = "NativeCall";

	public static boolean s_bGC = true;

	public static final long NANOSECONDSPERSECOND = 1000000000;

	public static final long NANOSECONDSPERMINISECOND = 1000000;

	/**
	 * Frame period in nanoseconds, 1/60 s by default, which truncates to 16,666,666.
	 */
	public static long animationInterval = (long) (1.0 / 60 * NANOSECONDSPERSECOND);

	private static Cocos2dxActivity m_Activity;
	private static Vibrator vibrator = null;
	private static StreamingDownload streamingDownload = null;
	private static StreamingMediaPlayer streamingPlayer = null;

	static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	/**
	 * Both arrays are decoded as KSC5601, then passed to the purchase service with fixed Korean
	 * confirm, OK and Cancel texts.
	 */
	public static void AD_Purchase(final byte []ad_id,final byte[] ad_text)
	{
		String str = toUnicode(ad_text);
		String ad_id_message = toUnicode(ad_id);
		
		Log.d(TAG, "PurchaseID: " + ad_id_message);
		Purchase.runPurchaseService
		(
			str,
			"이상품을 구입하시겠습니까?", 
			"확인", 
			"취소", 
			ad_id_message
		);
	}
	
	public static void INICIS_Purchase(boolean isTest,String gameId,String goods, int amount)
	{
		Intent intent = new Intent(m_Activity, com.jaldenix.NLib.INIPay.Purchase.class);
		intent.putExtra("Test", isTest);
		intent.putExtra("GAME_ID", gameId);
		intent.putExtra("P_GOODS", goods);
		// The amount travels as a decimal string, so 1000 becomes "1000".
		intent.putExtra("P_AMT", ""+amount);		

		m_Activity.startActivity(intent);
	}

	/**
	 * Re-encodes KSC5601 bytes as UTF-16BE for Native.KStoUnicode, so byte 0x41 becomes 0x00 0x41.
	 * A null input or an encoding failure sends null instead.
	 */
	public static void KStoUnicode(byte[] text)
	{
		String str = toUnicode(text);

		if (null == str)
		{
			Native.KStoUnicode(null);
		}
		else
		{
			try
			{
				Native.KStoUnicode(str.getBytes("UTF-16BE"));
			}
			catch (UnsupportedEncodingException e)
			{
				Log.e("KStoUnicode", "UnsupportedEncodingException2", e);
				e.printStackTrace();

				Native.KStoUnicode(null);
			}
		}
	}

	public static void KT_KAFinitialize(boolean isTest)
	{
		ArmService.runArmService();
	}

	public static void KT_Link(String contentsType, String Ptype,
			String packageId, boolean isAdult)
	{
		Intent mainIntent = new Intent(Intent.ACTION_VIEW);
		mainIntent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
		mainIntent.putExtra("CONTENT_TYPE", contentsType);
		mainIntent.putExtra("P_TYPE", Ptype);
		mainIntent.putExtra("P_ID", packageId);
		mainIntent.putExtra("N_ID", "");

		// The IS_ADULT extra is present only for adult content.
		if (isAdult)
			mainIntent.putExtra("IS_ADULT", "IS_ADULT");

		m_Activity.startActivity(mainIntent);
	}

	public static void KT_Purchase(String AppID, String CD, String IsTest)
	{
		Intent intent = new Intent(m_Activity, ChargeActivity.class);
		intent.putExtra("AppID", AppID);
		intent.putExtra("ChargeID", CD);
		m_Activity.startActivity(intent);
	}

	public static void LG_Purchase(String ip, int port, String appID,
			String ItemName, byte[] sendData)
	{
		// The caller's bytes are copied into the static sendPacketData, replacing any earlier
		// packet, instead of going into the intent.
		if (NativeCall.sendPacketData != null)
			NativeCall.sendPacketData = null;

		NativeCall.sendPacketData = new byte[sendData.length];

		System.arraycopy(sendData, 0, NativeCall.sendPacketData, 0,
				sendData.length);
		Intent intent = new Intent(m_Activity, com.jaldenix.NLib.LG.ChargeActivity.class);
		intent.putExtra("AppID", appID);
		intent.putExtra("ItemName", ItemName);
		intent.putExtra("IP", ip);
		intent.putExtra("PORT", port);

		m_Activity.startActivity(intent);
	}
	
	public static void LG_checkCopyRight( String GAME_ID)
	{
		com.jaldenix.NLib.LG.ArmService.runArmService( GAME_ID );
	}

	public static byte[] sendPacketData = null;

	public static void SK_Link(String CPID)
	{
		// CPID "123" gives PRODUCT_VIEW/123/0, sent as bytes in the platform default charset.
		String uri = "PRODUCT_VIEW/" + CPID+ "/0";

		final String PACKAGE_NAME = "com.skt.skaf.A000Z00040";
		final String ACTIVITY_NAME = PACKAGE_NAME + ".A000Z00040";
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClassName(PACKAGE_NAME, ACTIVITY_NAME);
		intent.setAction("COLLAB_ACTION");

		intent.putExtra("com.skt.skaf.COL.URI",
				uri.getBytes());
		intent.putExtra("com.skt.skaf.COL.REQUESTER", "A00Z00040");
		m_Activity.startActivity(intent);
	}

	public static void SK_Purchase(String AppID, String ChargePID, String IsTest)
	{
		// Delegates with a null item name.
		SK_Purchase(AppID, ChargePID, IsTest, null);
	}
	
	public static void SK_Purchase(String AppID, String ChargePID, String IsTest,String ItemName)
	{
		Intent intent = new Intent(m_Activity, com.jaldenix.NLib.SK.ChargeActivity.class);
		intent.putExtra("AppID", AppID);
		intent.putExtra("ChargePID", ChargePID);
		intent.putExtra("GameID", IsTest);
		intent.putExtra("ItemName", ItemName);

		m_Activity.startActivity(intent);
	}

	public static void SK_checkCopyRight(String GAME_ID)
	{
		com.jaldenix.NLib.SK.ArmService.runArmService(GAME_ID);
	}

	public static void WebLink(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		m_Activity.startActivity(i);
	}

	public static void appExit()
	{
		// 게임이 종료될때 garbage collection 중단
		System.gc();
		// Cleared after the last collection, so gc() calls made while the game shuts down skip
		// System.gc.
		s_bGC = false;

		Native.finsh();
	}

	public static void createDialogWebview(String url, int width, int height)
	{
		String lowerUrl = url.toLowerCase();

		if (lowerUrl.startsWith("file:///")) // android local resource
						// use

		{ // (ex. image...)
			url = "file:///android_asset/" + url.substring(8);
		} 
		else if (lowerUrl.startsWith("http://") == false && lowerUrl.startsWith("https://") == false)
		{
			url = "http://" + url;
		}

		Intent intent = new Intent(m_Activity, WebPopUpDialog.class);
		intent.putExtra("URL", url);
		intent.putExtra("WIDTH", width);
		intent.putExtra("HEIGHT", height);
		m_Activity.startActivity(intent);
	}

	public static void gc()
	{
		if (s_bGC)
		{
			System.gc();
		}
		// Logged at error level on every call, whether or not a collection ran.
		Log.e(TAG, "GC");
	}

	/**
	 * Must run before any method that uses m_Activity or vibrator.
	 */
	public static void initialize(Cocos2dxActivity activity)
	{
		s_bGC = true;
		m_Activity = activity;
		vibrator = (Vibrator) m_Activity.getSystemService(Context.VIBRATOR_SERVICE);

		/**
		 * 앱실행시 s_bGC 를 true 로 변경한다. gc() 가 콜 될때 false 인 경우에는 호출하지 않고 true 인 경우에만 호출한다. 게임이
		 * 종료될때는 Garbage Collection 를 중지하기 위한 flag 처리
		 */
	
		System.gc();
	}

	public static void playVibrator(int ms)
	{
		// Pattern {0, ms} with repeat index 1 starts at once and keeps vibrating until
		// stopVibrator cancels it.
		long[] pattern =
		{ 0, ms };
		vibrator.vibrate(pattern, 1);
	}

	public static void setAnimationInterval(double interval)
	{
		// 여기에서 애니메이션 업데이트 주기를 지정한다. 단위는 초 단위
		NativeCall.animationInterval = (long) (1.0 * NANOSECONDSPERSECOND * interval);
	}

	public static void stopVibrator()
	{
		vibrator.cancel();
	}

	public static void streamingDownload(String streamingUrl,
			String fileName, String userAgent, int port)
	{
		// The downloader and the player are each created on first use and then reused.
		if (streamingDownload == null)
		{
			streamingDownload = new StreamingDownload();
		}

        streamingDownload.download(streamingUrl, fileName, userAgent, port);
	}

	public static boolean streamingIsPlay()
	{
		if (streamingPlayer == null)
		{
			streamingPlayer = new StreamingMediaPlayer();
		}

		return streamingPlayer.isPlaying();
	}

	public static void streamingPlay(String streamingUrl,
			String fileName, String userAgent, int port)
	{
		if (streamingPlayer == null)
		{
			streamingPlayer = new StreamingMediaPlayer();
		}

		streamingPlayer.start(streamingUrl, fileName, userAgent, port);

	}

	public static void streamingStop()
	{
		if (streamingPlayer == null)
		{
			streamingPlayer = new StreamingMediaPlayer();
		}

		streamingPlayer.stop();

	}
	
	/**
	 * Decodes with ipCharset and encodes with opCharset; null text or an unsupported charset name
	 * returns null.
	 */
	public static byte[] string2string(byte[] text , String ipCharset, String opCharset)
	{
		byte[] result = null;
		
		if(text == null)
		{
			Log.e(TAG, "string2string: text data is null");
			return result;
		}
		
		try
		{
			String temp = new String(text,ipCharset);
			
			result = temp.getBytes(opCharset);
		} catch (UnsupportedEncodingException e)
		{
			Log.e(TAG, "UnsupportedEncodingException1", e);
			e.printStackTrace();
			result = null;
		}
		return result;

	}

	/**
	 * Decodes KSC5601 bytes; null input or an unavailable charset returns null.
	 */
	public static String toUnicode(byte[] text)
	{
		String result = null;
		if(text == null)
		{
			return result;
		}
		
		try
		{
			result = new String(text, "KSC5601");
		} catch (UnsupportedEncodingException e)
		{
			Log.e("toUnicode", "UnsupportedEncodingException1", e);
			e.printStackTrace();
			result = null;
		}
		return result;

	}
}
