/*
 * Stand-in for the LG U+ store's in-app product info (stubs/, not the real SDK).
 */
package com.feelingk.lguiab.vo;

public class ProductItemInfo
{
	private String m_pid;
	private String m_productName;
	private String m_endDate;

	public String getPid()
	{
		return m_pid;
	}

	public String getProductName()
	{
		return m_productName;
	}

	public String getEndDate()
	{
		return m_endDate;
	}
}
