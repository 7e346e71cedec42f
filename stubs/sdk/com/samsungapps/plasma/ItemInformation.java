/*
 * Stand-in for the Samsung store's in-app (plasma) item info (stubs/, not the real SDK): an id and
 * a name; price 0 in won (no penny, unit first), no description.
 */
package com.samsungapps.plasma;

public class ItemInformation
{
	private String m_itemId;
	private String m_itemName;

	public ItemInformation(String itemId, String itemName)
	{
		m_itemId = itemId;
		m_itemName = itemName;
	}

	public String getItemId()
	{
		return m_itemId;
	}

	public String getItemName()
	{
		return m_itemName;
	}

	public double getItemPrice()
	{
		return 0;
	}

	public String getItemDescription()
	{
		return "";
	}

	public String getCurrencyUnit()
	{
		return "₩";
	}

	public boolean getCurrencyUnitHasPenny()
	{
		return false;
	}

	public boolean getCurrencyUnitPrecedes()
	{
		return true;
	}
}
