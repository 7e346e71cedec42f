/*
 * Stand-in for the Samsung store's in-app (plasma) purchased item info (stubs/, not the real SDK).
 */
package com.samsungapps.plasma;

public class PurchasedItemInformation extends ItemInformation
{
	private String m_paymentId;
	private String m_purchaseDate;

	public PurchasedItemInformation(String itemId, String itemName, String paymentId, String purchaseDate)
	{
		super(itemId, itemName);
		m_paymentId = paymentId;
		m_purchaseDate = purchaseDate;
	}

	public String getPaymentId()
	{
		return m_paymentId;
	}

	public String getPurchaseDate()
	{
		return m_purchaseDate;
	}
}
