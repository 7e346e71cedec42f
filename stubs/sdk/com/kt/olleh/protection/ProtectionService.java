/*
 * Stand-in for the KT olleh market's copy-protection (licence) service (stubs/, not the real SDK):
 * it always refuses, answering -3, the olleh market that licenses the app is not installed.
 */
package com.kt.olleh.protection;

import android.content.Context;
import android.util.Log;

public class ProtectionService
{
	private static final String TAG = "ProtectionService";

	public static ProtectionService getProtection()
	{
		return new ProtectionService();
	}

	public int verifyApp(Context context)
	{
		Log.i(TAG, "verifyApp: olleh market not installed");
		return -3;
	}
}
