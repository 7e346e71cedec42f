/*
 * Runs a single item purchase through the Plasma library on its own activity. The static purchase
 * method stores the item group, purchase id and developer flag in static fields, then starts this
 * activity from the Cocos2dx activity. onCreate reads those fields, creates a Plasma bound to this
 * activity and requests the purchase. Plasma answers through the listener methods, and only
 * onPurchaseItemFinished reports success, cancel or error to Native. Each of the three callbacks
 * finishes the activity.
 */
package com.jaldenix.NLib.Samsung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Native;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Purchase extends Activity implements PlasmaListener, ConstInterface {
	static String TAG = "SamsungInApp";
    private static void DEBUG_LOG(String log) {
    	Cocos2dxActivity.DEBUG_LOG(TAG, log);
    }
	
	private static Plasma s_plasma = null;
	/**
	 * Shared by all purchase screens and incremented on each request, so transaction ids run 0, 1,
	 * 2 and so on for the life of the process.
	 */
	private static int s_transactionId = 0;
	private static boolean s_bDeveloperFlag = false;
	private static String s_strITEM_GROUP_ID = null;
	private static String s_strPurchaseID = null;
	
	private static Cocos2dxActivity m_Activity = null;
	
    /**
     * Formats the price with two decimals when the currency has a minor unit and with none
     * otherwise, then places the unit before or after it. For example, 1.5 with the unit first
     * gives the unit followed by 1.50, and 1200 without pennies gives 1200 followed by the unit.
     * The number is formatted in the default locale.
     */
    private String getPriceStringWithCurrencyUnit(ItemInformation itemInformation) {
        String priceForm;
        if (itemInformation.getCurrencyUnitHasPenny()) {
        	priceForm = "%.2f";
        } else {
        	priceForm = "%.0f";
        }
        String priceString = String.format(priceForm, itemInformation.getItemPrice());
        StringBuffer priceStringBuf = new StringBuffer();
        if (itemInformation.getCurrencyUnitPrecedes()) {
        	priceStringBuf.append(itemInformation.getCurrencyUnit());
        	priceStringBuf.append(priceString);
        } else {
        	priceStringBuf.append(priceString);
        	priceStringBuf.append(itemInformation.getCurrencyUnit());
        }
        return priceStringBuf.toString();
    }
    
	/**
	 * The values pass through static fields instead of intent extras, so they must be stored
	 * before startActivity. onCreate of the started screen reads whatever was stored last.
	 */
	public static void purchase (String ITEM_GROUP_ID, String PurchaseID, String ItemName, boolean bDeveloperFlag) {
		s_bDeveloperFlag = bDeveloperFlag;
		s_strITEM_GROUP_ID = ITEM_GROUP_ID;
    	s_strPurchaseID = PurchaseID;
		
		m_Activity = Cocos2dxActivity.m_Activity;
		m_Activity.startActivity(new Intent(m_Activity, com.jaldenix.NLib.Samsung.Purchase.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Each purchase screen gets its own Plasma, so the answer finishes this screen.
        s_plasma = new Plasma(s_strITEM_GROUP_ID, Purchase.this);
        s_plasma.setPlasmaListener(this);
        
        // setDeveloperFlag(1) is called only when requested; otherwise Plasma keeps its own
        // setting.
        if (s_bDeveloperFlag) {
        	s_plasma.setDeveloperFlag(1);
        }
        
        
        // The post-increment sends the current id and bumps the counter, so the first request uses
        // 0.
        s_plasma.requestPurchaseItem(s_transactionId++, s_strPurchaseID);
	}

	/**
	 * Status 0 logs each item's fields and any other status logs an error. The screen closes
	 * either way.
	 */
	public void onItemInformationListReceived(int transactionId, int statusCode,
			ArrayList<ItemInformation> itemList) {
		
		DEBUG_LOG("onItemInformationListReceived(transactionId: " + transactionId + ", statusCode: " + statusCode + ")");
		
    	switch (statusCode) {
    	case 0:
            DEBUG_LOG("STATUS_CODE_SUCCESS");
    		
            for (int i = 0; i < itemList.size(); i++) {
            	ItemInformation itemInformation = itemList.get(i);
                DEBUG_LOG(i + " getItemId: " + itemInformation.getItemId());
                DEBUG_LOG(i + " getItemName: " + itemInformation.getItemName());
                DEBUG_LOG(i + " getItemPrice: " + itemInformation.getItemPrice());
                DEBUG_LOG(i + " getItemPrice: " + getPriceStringWithCurrencyUnit(itemInformation));               
                DEBUG_LOG(i + " getItemDescription: " + itemInformation.getItemDescription());
            }
            
    		break;
    	default:
            Log.e(TAG, "Failed to retrieve the item list");
    		break;
    	}
    	
    	finish();
	}

	public void onPurchaseItemFinished(int transactionId, int statusCode,
			PurchasedItemInformation purchasedItemInformation) {

		DEBUG_LOG("onPurchaseItemFinished(transactionId: " + transactionId + ", statusCode: " + statusCode + ")");
		
    	// Status 0 reports completion and 100 reports a cancel with code 0. Any other status
    	// reports error 0xffffffff, which is -1 as an int. Placing default before case 100 changes
    	// nothing, because every case ends with break.
    	switch (statusCode) {
    	
    	case 0:

    		DEBUG_LOG("STATUS_CODE_SUCCESS");
    		
            DEBUG_LOG("getItemId: " + purchasedItemInformation.getItemId());
            DEBUG_LOG("getItemName: " + purchasedItemInformation.getItemName());
            DEBUG_LOG("getPaymentId: " + purchasedItemInformation.getPaymentId());
            DEBUG_LOG("getPurchaseDate: " + purchasedItemInformation.getPurchaseDate());
            DEBUG_LOG("getItemPrice: " + purchasedItemInformation.getItemPrice());
            // A PurchasedItemInformation is accepted where an ItemInformation is expected, so the
            // same price formatting serves both.
            DEBUG_LOG("getItemPrice: " + getPriceStringWithCurrencyUnit(purchasedItemInformation));               
            DEBUG_LOG("getItemDescription: " + purchasedItemInformation.getItemDescription());
    		
            Native.itemChargeComplete();
            
    		break;
    		
    	default:
    		Native.itemChargeError(0xffffffff);
    		break;
    		
    	case 100:
    		Native.itemChargeCancel(0);
    		break;
    	}
		
		finish();
	}

	/**
	 * Status 0 logs each purchased entry, and the screen then finishes. Nothing is reported to
	 * Native.
	 */
	public void onPurchasedItemInformationListReceived(int transactionId,
			int statusCode, ArrayList<PurchasedItemInformation> purchasedItemList) {

		DEBUG_LOG("onPurchasedItemInformationListReceived(transactionId: " + transactionId + ", statusCode: " + statusCode + ")");
		
    	switch (statusCode) {
    	case 0:
            DEBUG_LOG("STATUS_CODE_SUCCESS");
    		
            for (int i = 0; i < purchasedItemList.size(); i++) {
            	PurchasedItemInformation itemInformation = purchasedItemList.get(i);
                DEBUG_LOG(i + " getItemId: " + itemInformation.getItemId());
                DEBUG_LOG(i + " getItemName: " + itemInformation.getItemName());
                DEBUG_LOG(i + " getPaymentId: " + itemInformation.getPaymentId());
                DEBUG_LOG(i + " getPurchaseDate: " + itemInformation.getPurchaseDate());
                DEBUG_LOG(i + " getItemPrice: " + itemInformation.getItemPrice());
                DEBUG_LOG(i + " getItemPrice: " + getPriceStringWithCurrencyUnit(itemInformation));               
                DEBUG_LOG(i + " getItemDescription: " + itemInformation.getItemDescription());
            }    		
    		
    		break;
    	default:
            Log.e(TAG, "Failed to retrieve the purchase list");
    		break;
    	}
    	
    	finish();
	}
	
	
}
