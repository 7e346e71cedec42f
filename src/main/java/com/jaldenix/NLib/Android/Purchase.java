/*
 * Binds to the market billing service, checks that billing is supported, then shows a native
 * purchase popup; run later sends the purchase request and launches the buy page that comes back.
 * One static instance holds the popup text, product id, service binder and reflected launcher.
 * runPurchaseService must be called first to create that instance, because end and run dereference
 * it without a check. After binding, the connection callback drives the flow, and releaseService
 * clears the held state and unbinds.
 */
package com.jaldenix.NLib.Android;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.jaldenix.NLib.NativePopUp;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Purchase {
    private static final String TAG = "Android_Purchase";
    /**
     * Taken from Cocos2dxActivity.m_Activity when the instance is first created; every package,
     * binding and launch call here goes through it.
     */
    private static Cocos2dxActivity m_Activity = null;
    private static Purchase m_instance = null;
    
	private PurchaseServiceConnection 	m_purchaseCon;
	private IMarketBillingService 		m_service;

	private String 						m_strMsg;
	private String 						m_strTitle;
	private String 						m_strBtn1;
	private String 						m_strBtn2;
	private String 						m_strProductId;
	private Method 						m_startIntentSender;
	/**
	 * Reused argument array for the reflective call: runService allocates it and releaseService
	 * nulls it.
	 */
	private Object[] 					m_startIntentSenderArgs;
  
	/**
	 * Receives the binding result; onServiceConnected returns early while a service is already
	 * held, so a repeated connect callback does not rerun the check or the popup.
	 */
	class PurchaseServiceConnection implements ServiceConnection{
		public void onServiceDisconnected(ComponentName name) {m_service = null;}
		public void onServiceConnected(ComponentName name, IBinder service) {
			if( m_service != null ) return;
			Log.i(TAG, "MarketBillingService connected");
			m_service = IMarketBillingService.Stub.asInterface(service);
			// The popup is shown only when the billing check passes; otherwise the binding is
			// dropped and nothing appears.
			if(checkBillingSupported()) {
				initCompatibilityLayer();
				NativePopUp.createDialog(NativePopUp.TYPE_MARKET_PURCHASE,
					m_strTitle,
					m_strMsg,
					m_strBtn1,
					m_strBtn2,
					null, 
					false, 
					-1);
			}else {
				releaseService();
			}
		}
	}
  
  /**
   * Parameter types of Activity.startIntentSender(IntentSender, Intent fillInIntent, int
   * flagsMask, int flagsValues, int extraFlags), used for the reflective lookup.
   */
  private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
    IntentSender.class, 
    Intent.class, 
    int.class,
    int.class,
    int.class
  };
   
	public static void end(){
		m_instance.releaseService();
	}
	// Looks up startIntentSender via reflection; stays null when the activity does not provide it.
	private void initCompatibilityLayer() {
    	try {
			m_startIntentSender = m_Activity.getClass().getMethod("startIntentSender",START_INTENT_SENDER_SIG);
	    } catch (SecurityException e) {
	    	m_startIntentSender = null;
	    } catch (NoSuchMethodException e) {
	    	m_startIntentSender = null;
	    }
	}
	
	public static void run(){
		m_instance.buy(null);
	}
	/**
	 * Each call starts from a clean state by releasing the previous binding and strings before
	 * storing the new request, so runService finds m_purchaseCon null and goes on to bind.
	 */
	public static void runPurchaseService(String title,String msg,String btn1,String btn2, String product){
		if(m_instance == null)
		{
			m_instance = new Purchase();
			m_Activity = Cocos2dxActivity.m_Activity;
		}
		m_instance.releaseService();
		m_instance.runService(title, msg, btn1, btn2, product);
	}
	/**
	 * Returns true only when bindService accepts the request; the popup then comes later from the
	 * connection callback, not from here.
	 */
	private boolean runService(String title,String msg,String btn1,String btn2, String product){
		m_strMsg		= msg;
		m_strTitle		= title;
		m_strBtn1		= btn1;
		m_strBtn2		= btn2;
		m_strProductId	= product;
		m_startIntentSenderArgs = new Object[5];
		
		Intent serviceIntent 	= null;
	    try {
		    if (m_purchaseCon == null) {
				m_purchaseCon = new PurchaseServiceConnection();
				serviceIntent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
				// Resolving the action and setting the package ties the intent to the app that
				// provides the service; if nothing resolves, the intent stays implicit.
				ResolveInfo billing = m_Activity.getPackageManager().resolveService(serviceIntent, 0);
				if (billing != null) serviceIntent.setPackage(billing.serviceInfo.packageName);
				if(m_Activity.bindService(serviceIntent, m_purchaseCon, Context.BIND_AUTO_CREATE)) {
					Log.i(TAG, "Service bind successful.");
					return true;
				} else {
					Log.e(TAG, "Could not bind to the MarketBillingService");
				}
		    }
		} catch (Exception e) {
			Log.e(TAG, "Could not bind to the MarketBillingService", e);
		} 
		
		// Reached on a refused bind or any exception, and clears the strings just stored along
		// with the connection object.
		releaseService();
		return false;			
	}
	
	/**
	 * When initCompatibilityLayer found startIntentSender, it is invoked with all three flag
	 * arguments at 0; otherwise the PendingIntent is sent directly. Both paths log failures
	 * instead of throwing.
	 */
	private void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		if (m_startIntentSender != null) {
			try {
				m_startIntentSenderArgs[0] = pendingIntent.getIntentSender();
				m_startIntentSenderArgs[1] = intent;
				m_startIntentSenderArgs[2] = Integer.valueOf(0);
				m_startIntentSenderArgs[3] = Integer.valueOf(0);
				m_startIntentSenderArgs[4] = Integer.valueOf(0);
				m_startIntentSender.invoke(m_Activity, m_startIntentSenderArgs);
			} catch (Exception e) {
				Log.e(TAG, "error starting activity", e);
			}
		} else {   // startIntentSender is not available, send the PendingIntent directly.
			try {
				pendingIntent.send(m_Activity, 0 /* code */, intent);
			} catch (PendingIntent.CanceledException e) {
				Log.e(TAG, "error starting activity", e);
			}
		}
	}
	
	/**
	 * Sends REQUEST_PURCHASE for the stored product id and returns the service's REQUEST_ID. It
	 * returns Consts.BILLING_RESPONSE_INVALID_REQUEST_ID when no PURCHASE_INTENT comes back or the
	 * remote call fails.
	 */
	protected long buy(String developerPayload) {
		long requestId = Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
		try {
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString("ITEM_ID", m_strProductId);
			if (developerPayload != null) {
				request.putString("DEVELOPER_PAYLOAD", developerPayload);
			}
      
			Bundle response = m_service.sendBillingRequest(request);
			PendingIntent pendingIntent = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
			if (pendingIntent == null) {
				Log.e(TAG, "Error with requestPurchase");
				return requestId;
			}else {
				// An empty fill-in intent is passed, so the pending intent starts with its own
				// contents.
				Intent intent = new Intent();
				startBuyPageActivity(pendingIntent, intent);
        
				// The id is read only after the buy page has been launched; a response without
				// REQUEST_ID yields the invalid-id default.
				requestId = response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return requestId;
		}
		
		return requestId;
	}
  
	/**
	 * True only when RESPONSE_CODE equals the RESULT_OK ordinal; a RemoteException logs and
	 * returns false.
	 */
	protected boolean checkBillingSupported() {
		final int response = Consts.ResponseCode.RESULT_ERROR.ordinal();
		try {
			Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
			Bundle response1 = m_service.sendBillingRequest(request);
			int responseCode = response1.getInt("RESPONSE_CODE");
			Log.i(TAG, "CheckBillingSupported response code: " + Consts.ResponseCode.valueOf(responseCode));
			return (responseCode == Consts.ResponseCode.RESULT_OK.ordinal());
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(TAG, "checkBillingSupported error: ", e);
			return false;
		}
	}
  
  	/**
  	 * Every request carries the method name, API_VERSION 1 and this app's package name, and
  	 * callers then add keys specific to the method.
  	 */
  	protected Bundle makeRequestBundle(String method) {
      Log.i(TAG, "m_Activity.getPackageName(): " + m_Activity.getPackageName());
      Bundle request = new Bundle();
      request.putString("BILLING_REQUEST", method);
      request.putInt("API_VERSION", 1);
      request.putString("PACKAGE_NAME", m_Activity.getPackageName());
      return request;
  	}
  
  /**
   * Can be called when nothing is bound. The strings and argument array are cleared each time,
   * while unbinding and clearing the service, connection and reflected method happen only when a
   * connection object exists.
   */
  public void releaseService() {
	  	m_strMsg		= null;
		m_strBtn1		= null;
		m_strBtn2		= null;
		m_strTitle		= null;	
		m_strProductId	= null;
		m_startIntentSenderArgs = null;
		
		if(m_purchaseCon != null)
		{
			Log.i(TAG, "releaseService");
			m_Activity.unbindService(m_purchaseCon);
			m_service 	= null;
			m_purchaseCon 	= null;
			m_startIntentSender = null;
			m_startIntentSenderArgs = null;
		}
		else
		{
			Log.e(TAG, "releaseService");
		}
  	}
}
