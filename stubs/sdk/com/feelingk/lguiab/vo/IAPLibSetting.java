/*
 * Stand-in for the LG U+ store's in-app library settings (stubs/, not the real SDK): only the
 * client listener is kept.
 */
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting
{
	private LguIAPLib.OnClientListener m_listener;

	public IAPLibSetting(Context context, String appId, String bpUri, String serverType, boolean server, LguIAPLib.OnClientListener listener)
	{
		m_listener = listener;
	}

	public LguIAPLib.OnClientListener getClientListener()
	{
		return m_listener;
	}
}
