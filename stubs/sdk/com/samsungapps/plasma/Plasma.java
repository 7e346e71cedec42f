/*
 * Stand-in for the Samsung store's in-app (plasma) purchase entry (stubs/, not the real SDK): no
 * payment window, no server. A purchase answers at once: status 100, the buyer cancelled, unless a
 * test has called setPaid(true); then status 0 with the purchased item.
 */
package com.samsungapps.plasma;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Plasma
{
	private static boolean m_bPaid = false;

	private PlasmaListener m_listener = null;

	public Plasma(String itemGroupId, Activity activity)
	{
	}

	public static void setPaid(boolean paid)
	{
		m_bPaid = paid;
	}

	public void setPlasmaListener(PlasmaListener listener)
	{
		m_listener = listener;
	}

	public void setDeveloperFlag(int flag)
	{
	}

	public void requestPurchaseItem(int transactionId, String itemId)
	{
		if (m_bPaid)
		{
			String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
			String paymentId = "P" + transactionId + "_" + System.currentTimeMillis();
			m_listener.onPurchaseItemFinished(transactionId, 0, new PurchasedItemInformation(itemId, itemId, paymentId, date));
		}
		else
		{
			m_listener.onPurchaseItemFinished(transactionId, 100, null); // 100: the buyer cancelled
		}
	}
}
