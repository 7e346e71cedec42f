/*
 * Activity that runs one in-app purchase through the IAP library. It reads AppID, ChargePID,
 * GameID and ItemName from the launching intent, configures and initialises the library, and opens
 * the purchase dialog. The library reports back through mClientListener, which forwards
 * completion, cancel and errors to Native, while the query callbacks only show toasts. Without
 * intent extras the activity finishes at once and resumes the native timer.
 */
package com.jaldenix.NLib.SK;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Native;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChargeActivity extends IAPActivity implements ConstInterface {
	private static String TAG = "SKinApp";
	
	String 
		AppID =     "",
		ChargePID =  "",
		ItemName =  "",
		GameID  =   ""
	;

	byte[] content = null;
	byte[] sendData = new byte[93];

	private static void DEBUG_LOG(String log) {
		Cocos2dxActivity.DEBUG_LOG(TAG, log);
	}

	/**
	 * Reads four bytes starting at offset as a big-endian int, so bytes 00 00 01 02 give (1<<8)+2
	 * = 258. Needs offset+3 within b.
	 */
	public int ByteArrayToInt(byte[] b, int offset) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}

	/**
	 * Writes value big-endian into buff[offset..offset+3] and returns the same array, so 258
	 * becomes 00 00 01 02.
	 */
	public byte[] IntToByteArray(int value, byte[] buff, int offset) {
		buff[offset + 0] = (byte) ((value & 0xFF000000) >> 24 & 0xFF);
		buff[offset + 1] = (byte) ((value & 0x00FF0000) >> 16 & 0xFF);
		buff[offset + 2] = (byte) ((value & 0x0000FF00) >> 8 & 0xFF);
		buff[offset + 3] = (byte) ((value & 0x000000FF) >> 0 & 0xFF);
		return buff;
	}

	public void ShowToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}


	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// With no extras there are no purchase details, so the else branch closes the screen and
		// resumes the native timer without touching the library.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			AppID = extras.getString("AppID");
			ChargePID = extras.getString("ChargePID");
			GameID = extras.getString("GameID");
			ItemName = extras.getString("ItemName");

			LinearLayout l = new LinearLayout(this);
			setContentView(l);

			IAPLibSetting setting = new IAPLibSetting();
			
			setting.AppID = AppID;

			setting.BP_IP = "211.43.220.197";
			setting.BP_Port = 30607;
			setting.ClientListener = mClientListener;

			// The listener is set in the settings before initialisation, and initialisation comes
			// before the dialog, so the dialog's outcome reaches mClientListener.
			IAPLibInit(setting);

			// The overload with a name is used only when the intent carried ItemName; otherwise
			// the dialog is opened from ChargePID alone.
			if (ItemName != null)
				popPurchaseDlg(ChargePID, ItemName);
			else
				popPurchaseDlg(ChargePID);
		} else {
			finish();
			Native.timerResume();
		}
	}

	/**
	 * Only onItemPurchaseComplete, onDlgPurchaseCancel and onError report an outcome to Native.
	 * The other cancel, error and dismiss handlers only finish the activity, and
	 * onDlgAutoPurchaseInfoCancel does not even do that.
	 */
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
		public void onItemAuthInfo(final ItemAuthInfo info) {
			DEBUG_LOG("onItemAuthInfo()");

			String message = "";
			message += ChargePID;
			message += " : ";
			message += info.pCount;
			message += " : ";
			message += new String(info.pExpireDate);
			
			ShowToast(getApplicationContext(), message);

			// The token is logged only when present.
			if (info.pToken != null) {
				message = new String(info.pToken);
				Log.i("Sample", message);
			}
		}

		public void onItemUseQuery(final ItemUse use) {
			DEBUG_LOG("onItemUseQuery()");

			String message = "";

			message += use.pId;
			message += " : ";
			message += use.pName;
			message += " : ";
			message += use.pCount;

			ShowToast(getApplicationContext(), message);
		}

		public void onItemPurchaseComplete() {
			DEBUG_LOG("onItemPurchaseComplete()");

			Native.itemChargeComplete();
			finish();
		}

		public Boolean onItemQueryComplete() {
			DEBUG_LOG("onItemQueryComplete()");
			return true;
		}

		public void onJoinDialogCancel() {
			DEBUG_LOG("onJoinDialogCancel()");
			finish();
		}

		// /////////////////////////////////////////////////////////////////////////////////////////
		// Dialog Layer EventHandler
		public void onJuminNumberDlgCancel() {
			DEBUG_LOG("onJuminNumberDlgCancel()");
			finish();
		}

		public void onDlgAutoPurchaseInfoCancel() {
			DEBUG_LOG("onDlgAutoPurchaseInfoCancel()");
		}

		public void onDlgPurchaseCancel() {
			DEBUG_LOG("onDlgPurchaseCancel()");
			finish();
			Native.itemChargeCancel(-100663296);
		}

		public void onDlgError() {
			DEBUG_LOG("onDlgError()");
			finish();
		}

		// Every error is reported as -100663296 plus the library code, so code 5 becomes
		// -100663291. The activity is not finished here.
		public void onError(int code, int codeReason) {
			DEBUG_LOG("onError(ErrorCode:" + code + ")");
			switch (code) {
				default:
					Native.itemChargeError(-100663296 + code);

			}			
		}

		public void onPurchaseDismiss() {
			DEBUG_LOG("onPurchaseDismiss()");
			finish();
		}

		public void onWholeQuery(final ItemAuth[] auth) {
			DEBUG_LOG("onWholeQuery()");

			String message = "";
			// Builds one "id : name" line per item, so an empty array gives an empty toast.
			int count = auth.length;
			for (int i = 0; i < count; i++) {
				message += auth[i].pId;
				message += " : ";
				message += auth[i].pName;
				message += "\n";
			}

			ShowToast(getApplicationContext(), message);
		}
	};

}
