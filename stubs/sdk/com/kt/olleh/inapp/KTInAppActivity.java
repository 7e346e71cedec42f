/*
 * Stand-in for the KT olleh in-app SDK's purchase activity (stubs/, not the real SDK): no payment
 * window, no server. A purchase answers at once: the buyer cancels (error I001) unless a test has
 * called setPaid(true), then it is paid.
 */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.util.Log;

public class KTInAppActivity extends Activity
{
	private static final String TAG = "KTInAppActivity";

	private static boolean m_bPaid = false;

	private OnInAppListener m_listener = null;

	public static void setPaid(boolean paid)
	{
		m_bPaid = paid;
	}

	public void init(OnInAppListener l)
	{
		m_listener = l;
	}

	public void settingSoIPNumber()
	{
		Log.i(TAG, "settingSoIPNumber");
	}

	public void purchase(String appId, String diId)
	{
		if (m_bPaid)
		{
			m_listener.OnResultPurchase(appId + "_" + diId + "_" + System.currentTimeMillis());
		}
		else
		{
			m_listener.OnError("I001", "구매를 취소하였습니다.");
		}
	}
}
