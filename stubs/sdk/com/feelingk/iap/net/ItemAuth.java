/*
 * Stand-in for the SK store's in-app item of a whole query (stubs/, not the real SDK).
 */
package com.feelingk.iap.net;

public class ItemAuth
{
	public String pId;
	public String pName;
}
