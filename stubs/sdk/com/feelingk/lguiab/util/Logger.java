/*
 * Stand-in for the LG U+ store's in-app library logger (stubs/, not the real SDK).
 */
package com.feelingk.lguiab.util;

import android.util.Log;

public class Logger
{
	private static final String TAG = "LguIAPLib";

	public static void i(String msg)
	{
		Log.i(TAG, msg);
	}
}
