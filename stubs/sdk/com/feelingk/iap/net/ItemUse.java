/*
 * Stand-in for the SK store's in-app item use info (stubs/, not the real SDK).
 */
package com.feelingk.iap.net;

public class ItemUse
{
	public String pId;
	public String pName;
	public int pCount;
}
