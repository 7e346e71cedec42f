/*
 * Stand-in for the LG U+ store's in-app purchase activity (stubs/, not the real SDK): no payment
 * window, no server. A purchase answers at once: the buyer cancels unless a test has called
 * setPaid(true); then it is paid and the payment window closes itself.
 */
package com.feelingk.lguiab;

import android.app.Activity;
import android.content.Context;

import com.feelingk.lguiab.util.Logger;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib extends Activity
{
	public interface OnClientListener
	{
		void lguIABonDlgClick();

		void lguIABonItemPurchaseComplete();

		boolean lguIABonItemQueryComplete();

		void lguIABonWholeQuery(List<ProductItemInfo> productList);

		void lguIABonItemUseQuery(UseItemInfo item);

		void lguIABonError(int resultCode, int status);

		void lguIABonItemAuthInfo(ProductItemInfo item);

		void lguIABonDlgPurchaseCancel();
	}

	private static boolean m_bPaid = false;

	public static void setPaid(boolean paid)
	{
		m_bPaid = paid;
	}

	public void LguIAPLibInit(IAPLibSetting setting)
	{
		Logger.i("LguIAPLibInit");
	}

	public void lguIABpopPurchaseDlg(Context context, String appId, String pid, String testBpUri, String testBpData, IAPLibSetting setting)
	{
		OnClientListener listener = setting.getClientListener();
		if (m_bPaid)
		{
			listener.lguIABonItemPurchaseComplete();
			listener.lguIABonDlgClick();
		}
		else
		{
			listener.lguIABonDlgPurchaseCancel();
		}
	}
}
