/*
 * Stand-in for the Samsung store's in-app (plasma) result listener (stubs/, not the real SDK).
 */
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener
{
	void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemList);

	void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation info);

	void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> list);
}
