/*
 * Static helpers that report device facts to the game and hold two system locks. The facts are a
 * persistent unique id, locale, operator codes, model, API level, phone number and network state;
 * the locks are a Wi-Fi lock and a screen-bright wake lock. Every method reads the activity and
 * system managers that initialize stores in static fields, so initialize must run before anything
 * else. releaseLocks and acquireLocks toggle both locks around pause and resume, and each step
 * checks isHeld first.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Device implements ConstInterface
{
    private static String TAG = "Device";
	private static WifiManager.WifiLock		wifiLock = null;
	private static PowerManager.WakeLock	wakeLock = null;
	private static PowerManager 			powerManager = null;
	private static Locale 					systemLocale = null;
	private static WifiManager 				wifiManager = null;
	private static TelephonyManager 		telephony = null;
	private static Cocos2dxActivity 		m_Activity = null;
	
	private static void DEBUG_LOG(String msg){ Cocos2dxActivity.DEBUG_LOG(TAG, msg); }
	
	public static String getCountry() { return systemLocale.getCountry().toLowerCase(); }
	
	/**
	 * Returns the UUID text stored under device_id in SharedPreferences when there is one.
	 * Otherwise it hashes the first usable source, in the order android_id, telephony device id,
	 * Wi-Fi MAC, into a name-based UUID, and falls back to the random UUID made on the first line.
	 * The result is saved, so a random id stays the same on later calls.
	 */
	public static String getID() 
	{
		UUID 				uuid 				= UUID.randomUUID();
		String 				deviceId 			= null;
		String 				mac_addr 			= null;
		String 				android_id 			= null;
		SharedPreferences 	deviceUniqueId 		= m_Activity.getSharedPreferences("device_id", 0);
		String 				id 					= deviceUniqueId.getString("device_id", null);
		
		if (id != null) 
		{
			uuid = UUID.fromString(id);
		} 
		else
		{
			
			deviceId = telephony.getDeviceId();
			
			android_id = Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			try 
			{
				// "9774d56d682e549c" is a known shared android_id, so it is not used as a unique id
				if (android_id != null && !"9774d56d682e549c".equals(android_id))
				{
					uuid = UUID.nameUUIDFromBytes(android_id.getBytes("utf8"));
				}
				else if (deviceId != null) 
				{
					uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
				} 
				else 
				{
					// The MAC is read from the current connection info, so Wi-Fi is switched on
					// for the read when it was off.
					boolean wifiWasOn = wifiManager.isWifiEnabled();
					if (!wifiWasOn)
					{
						wifiManager.setWifiEnabled(true);
					}
					mac_addr = wifiManager.getConnectionInfo().getMacAddress();
					// Wi-Fi is switched off again only if it was off before the call.
					if (!wifiWasOn) wifiManager.setWifiEnabled(false);
					DEBUG_LOG("WiFi Mac Address: " + mac_addr);
					if (mac_addr != null) uuid = UUID.nameUUIDFromBytes(mac_addr.getBytes("utf8"));
				}
				
			} 
			catch(UnsupportedEncodingException e) 
			{
				throw new RuntimeException(e);
			}
			
			// commit writes synchronously, so the id is stored before it is returned.
			deviceUniqueId.edit().putString("device_id", uuid.toString()).commit();
		}
		
		return uuid.toString();
	}
	
	public static String getLanguage() {return systemLocale.getLanguage().toLowerCase();}
	
	/**
	 * Uses the SIM operator code, or the network operator code when the SIM one is empty, and
	 * takes its first three digits, so "12345" gives 123. A code of three characters or fewer
	 * leaves -1.
	 */
	public static int getMobileCountryCode()
	{
		String		imsi = telephony.getSimOperator().trim();
		int			mcc = -1;
		
		if(imsi == null || imsi.length() == 0)
		{
			imsi = telephony.getNetworkOperator().trim();
		}
		
		if(imsi != null && imsi.length() > 3)
		{
			mcc = Integer.parseInt(imsi.substring(0, 3));
		}
		
		return mcc;
	}
	
	/**
	 * Parses the whole operator string, not just the digits after the country code, so "12345"
	 * yields 12345; empty on both sources gives -1.
	 */
	public static int getMobileNetworkCode()
	{
		String			imsi = telephony.getSimOperator().trim();
		int				nc = -1;
		
		if(imsi == null || imsi.length() == 0)
		{
			imsi = telephony.getNetworkOperator().trim();
		}
		
		if(imsi != null && imsi.length() > 0)
		{
			nc = Integer.parseInt(imsi);
		}
		
		return nc;
	}

	public static String getModel() {return Build.MODEL;}
	
	// netType: 0 = mobile network, 1 = WiFi
	public static boolean getNetworkInfo(int netType)
	{
		// A netType other than 0 or 1 leaves this false.
		boolean isConnected = false;
		if (netType == 0) {
			isConnected = isMobileConnected();
		} else if (netType == 1) {
			isConnected = isWifiConnected();
		}
		DEBUG_LOG("getNetworkInfo: " + isConnected);
		return isConnected;
	}
	
	/**
	 * Build.VERSION.SDK is the API level as a string, so level 10 yields "Android 10".
	 */
	public static String getOSVersion()
	{
		return "Android " + Build.VERSION.SDK;
	}
	
	/**
	 * Strips dashes and replaces every "+82" with "0", so "+82-10-1234" becomes "0101234". When
	 * the platform reports no number, the getID value is returned instead.
	 */
	public static String getPhoneNumber()
	{
		String phone_num = telephony.getLine1Number();
		
		if(null == phone_num)
		{
			phone_num = getID();
		}
		else
		{
			phone_num = phone_num.replace("-", "");
			phone_num = phone_num.replace("+82", "0");
		}
		
		
		return phone_num;
	}
	
	/**
	 * Only the unknown and absent SIM states show a toast; an exception from the telephony call is
	 * discarded, so initialize still finishes.
	 */
	public static void getSimState()
	{
	    	try
		{
			int simState = telephony.getSimState();
	        
			switch( simState )
			{
			    case TelephonyManager.SIM_STATE_UNKNOWN:
			    	m_Activity.createToast("SIM Card Error.\n"+"SIM_STATE_UNKNOWN", false);
			        break;
			    case TelephonyManager.SIM_STATE_ABSENT:
			    	m_Activity.createToast("SIM Card Error.\n"+"SIM_STATE_ABSENT", false);
			        break;
			}
		}
		catch(Exception e)
		{
	
		}
	}
	
	/**
	 * Call once with the activity before anything else. The locks acquired here are let go by
	 * releaseLocks and taken again by acquireLocks.
	 */
	public static void initialize(Cocos2dxActivity activity)
	{
		m_Activity = activity;
		systemLocale = m_Activity.getResources().getConfiguration().locale;
		wifiManager = (WifiManager) m_Activity.getSystemService(Context.WIFI_SERVICE);
		powerManager = (PowerManager)m_Activity.getSystemService(Context.POWER_SERVICE);
		telephony = (TelephonyManager)m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		
		
		// The Wi-Fi lock is reference counted, so each acquire needs its own release; the isHeld
		// checks in releaseLocks and acquireLocks keep its count at one.
		wifiLock = wifiManager.createWifiLock("wifilock");
		wifiLock.setReferenceCounted(true);
		wifiLock.acquire();
		
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
		wakeLock.acquire();
		
		getSimState();
	}
	
	/**
	 * Called from the activity's onPause, so the screen and Wi-Fi are not held while the game is away.
	 */
	public static void releaseLocks()
	{
		if (wifiLock.isHeld()) wifiLock.release();
		if (wakeLock.isHeld()) wakeLock.release();
	}
	
	/**
	 * Called from the activity's onResume to take the locks again.
	 */
	public static void acquireLocks()
	{
		if (!wifiLock.isHeld()) wifiLock.acquire();
		if (!wakeLock.isHeld()) wakeLock.acquire();
	}
	
	/**
	 * Reports true only if a mobile network exists, is connected or connecting, and is available;
	 * a device with no mobile network gets false.
	 */
	public static boolean isMobileConnected()
	{
		boolean					connected = false;
		ConnectivityManager	cm = (ConnectivityManager)m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo			mn = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		if (mn != null && mn.isConnectedOrConnecting() && mn.isAvailable()) 
		{
			connected = true;
		}
		
		DEBUG_LOG("isMobileConnected: " + connected);
		
		return connected;
	}
	
	public static boolean isWifiConnected() 
	{
		boolean				connected = false;
		
		// The connectivity service is queried only while Wi-Fi is enabled.
		if(isWifiOn())
		{
				ConnectivityManager	cm = (ConnectivityManager)m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo 		wn = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				
				if (wn.isConnectedOrConnecting() && wn.isAvailable()) 
				{
					connected = true;
				}
		}
		
		DEBUG_LOG("isWifiConnected: " + connected);
		
		return connected;
	}
	
	public static boolean isWifiOn() 
	{
		DEBUG_LOG("isWifiOn: " + wifiManager.isWifiEnabled());
		return wifiManager.isWifiEnabled();
	}
	
	public static void setWifiEnabled(boolean enabled)
	{
		DEBUG_LOG("setWifiEnabled: " + enabled);
		wifiManager.setWifiEnabled(enabled);
	}
}
