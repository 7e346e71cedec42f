/*
 * Stand-in for the SK store's in-app library settings (stubs/, not the real SDK).
 */
package com.feelingk.iap;

public class IAPLibSetting
{
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
