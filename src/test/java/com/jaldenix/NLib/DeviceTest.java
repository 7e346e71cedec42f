/*
 * Checks Device against Robolectric's telephony, connectivity and power shadows: the id and its
 * stored copy, the phone number and operator codes with their fallbacks, network state by type,
 * and the wake lock following pause and resume.
 */
package com.jaldenix.NLib;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephonyManager;

public class DeviceTest extends NLibTest
{
	@Test
	public void deviceFactsComeFromTelephonyAndNetwork()
	{
		// With no android_id or device id, the id comes from the MAC and Wi-Fi is left on.
		Settings.Secure.putString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		Device.setWifiEnabled(true);
		String id = Device.getID();
		assertTrue(Device.isWifiOn());
		// A second call gives the same id, and the id is kept under device_id in the device_id
		// preferences.
		assertEquals(id, Device.getID());
		assertEquals(id, m_Activity.getSharedPreferences("device_id", 0).getString("device_id", null));

		ShadowTelephonyManager phone = shadowOf(m_Activity.getSystemService(TelephonyManager.class));
		phone.setLine1Number("+82-10-1234-5678");
		// The expected number swaps +82 for a leading 0 and drops the dashes.
		assertEquals("01012345678", Device.getPhoneNumber());
		phone.setLine1Number(null);
		// With no line number, the phone number falls back to the id.
		assertEquals(id, Device.getPhoneNumber());

		phone.setSimOperator("45005");
		// For "45005" the country code is its first three digits, 450, and the network code is the
		// whole string.
		assertEquals("450 45005", Device.getMobileCountryCode() + " " + Device.getMobileNetworkCode());
		phone.setSimOperator("");
		phone.setNetworkOperator("450");
		// With no SIM operator the country code is -1 and the network code comes from the network
		// operator.
		assertEquals("-1 450", Device.getMobileCountryCode() + " " + Device.getMobileNetworkCode());

		ShadowConnectivityManager net = shadowOf(m_Activity.getSystemService(ConnectivityManager.class));
		net.setNetworkInfo(TYPE_MOBILE, info(TYPE_MOBILE, false));
		net.setNetworkInfo(TYPE_WIFI, info(TYPE_WIFI, true));
		Device.setWifiEnabled(true);
		// Type 1 is Wi-Fi and 0 mobile; Wi-Fi counts only when connected and enabled, as the next
		// checks show.
		assertTrue(Device.getNetworkInfo(1));
		assertFalse(Device.getNetworkInfo(0));
		net.setNetworkInfo(TYPE_WIFI, info(TYPE_WIFI, false));
		assertFalse(Device.getNetworkInfo(1));
		net.setNetworkInfo(TYPE_WIFI, info(TYPE_WIFI, true));
		Device.setWifiEnabled(false);
		assertFalse(Device.getNetworkInfo(1));
		// A Wi-Fi-only device has no mobile network info.
		net.setNetworkInfo(TYPE_MOBILE, null);
		assertFalse(Device.getNetworkInfo(0));
	}

	@Test
	public void screenLockIsHeldOnlyWhileTheGameIsInFront()
	{
		// A second activity, so the wake lock read next is the one its start took.
		ActivityController<NLibActivity> game = Robolectric.buildActivity(NLibActivity.class).setup();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		game.pause();
		assertFalse(lock.isHeld());
		game.resume();
		assertTrue(lock.isHeld());
	}

	/**
	 * A NetworkInfo of that type, connected or disconnected.
	 */
	static android.net.NetworkInfo info(int type, boolean connected)
	{
		return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true,
				connected ? State.CONNECTED : State.DISCONNECTED);
	}
}
