/*
 * Stand-in for the LG U+ store's in-app item use info (stubs/, not the real SDK).
 */
package com.feelingk.lguiab.vo;

public class UseItemInfo
{
	private String m_pid;
	private String m_productName;
	private int m_cnt;

	public String getPid()
	{
		return m_pid;
	}

	public String getProductName()
	{
		return m_productName;
	}

	public int getCnt()
	{
		return m_cnt;
	}
}
