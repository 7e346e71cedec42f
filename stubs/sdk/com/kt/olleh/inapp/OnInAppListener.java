/*
 * Stand-in for the KT olleh in-app SDK's result listener: the callbacks the purchase activity
 * answers through (stubs/, not the real SDK).
 */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener
{
	void OnError(String errorcode, String errortxt);

	void OnResultAPI(String apiName, Response resp);

	void OnResultFileURL(String receiveFileUrl, String targetFilePath);

	void OnResultOLDAPI(String apiName, String resultValue);

	void OnResultPurchase(String txId);
}
