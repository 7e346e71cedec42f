/*
 * Stand-in for the SK store's in-app item authorisation info (stubs/, not the real SDK).
 */
package com.feelingk.iap.net;

public class ItemAuthInfo
{
	public int pCount;
	public byte[] pExpireDate;
	public byte[] pToken;
}
