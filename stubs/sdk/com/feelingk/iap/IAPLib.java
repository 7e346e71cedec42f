/*
 * Stand-in for the SK store's in-app library: only its client listener, the callbacks the purchase
 * activity answers through (stubs/, not the real SDK).
 */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib
{
	public interface OnClientListener
	{
		void onItemAuthInfo(ItemAuthInfo info);

		void onItemUseQuery(ItemUse use);

		void onItemPurchaseComplete();

		Boolean onItemQueryComplete();

		void onJoinDialogCancel();

		void onJuminNumberDlgCancel();

		void onDlgAutoPurchaseInfoCancel();

		void onDlgPurchaseCancel();

		void onDlgError();

		void onError(int code, int codeReason);

		void onPurchaseDismiss();

		void onWholeQuery(ItemAuth[] auth);
	}
}
