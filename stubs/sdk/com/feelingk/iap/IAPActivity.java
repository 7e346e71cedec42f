/*
 * Stand-in for the SK store's in-app purchase activity (stubs/, not the real SDK): no payment
 * window, and it connects to no server (the BP address it is given is never used). A purchase
 * answers at once: the buyer cancels unless a test has called setPaid(true), then it is paid.
 */
package com.feelingk.iap;

import android.app.Activity;

public class IAPActivity extends Activity
{
	private static boolean m_bPaid = false;

	private IAPLibSetting m_setting = null;

	public static void setPaid(boolean paid)
	{
		m_bPaid = paid;
	}

	public void IAPLibInit(IAPLibSetting setting)
	{
		m_setting = setting;
	}

	public void popPurchaseDlg(String pid)
	{
		popPurchaseDlg(pid, null);
	}

	public void popPurchaseDlg(String pid, String itemName)
	{
		if (m_bPaid)
		{
			m_setting.ClientListener.onItemPurchaseComplete();
		}
		else
		{
			m_setting.ClientListener.onDlgPurchaseCancel();
		}
	}
}
