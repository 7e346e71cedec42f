/*
 * Drives a LguIAPLib purchase from an activity built on that library. LG_Purchase stores the app,
 * purchase and game IDs in static fields and starts this activity. onCreate then reads those
 * statics, initialises the library with mClientListener and opens the purchase dialog. The
 * listener's callbacks report purchase results to Native and close the activity, while the query
 * callbacks only show their data in a toast.
 */
package com.jaldenix.NLib.LG;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.util.Logger;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;
import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Native;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LGinApp extends LguIAPLib implements ConstInterface
{
	static String TAG = "LGinApp";
	
	private IAPLibSetting setting = null;
	private String mTestBpUri = null;

	/**
	 * Defaults used until LG_Purchase overwrites them. onCreate reads whatever is stored when the
	 * activity starts.
	 */
	static String m_AppID      = "YOUR_APP_ID";
	static String m_PurchaseID = "YOUR_PURCHASE_ID";
	static String m_GameID     = null;
	static String m_IP         = "203.0.113.10";
	static String m_PORT       = String.valueOf(30607);
	
	/**
	 * Passed straight to IAPLibSetting, whose library defines its meaning.
	 */
	static boolean serverType  = true;
	private String mTestBpData = null;

	static Cocos2dxActivity m_Activity;
	
	private static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}
	
	/**
	 * The statics must be set before startActivity, because the new instance reads them in
	 * onCreate rather than from intent extras. A second call before the first activity starts
	 * replaces them.
	 */
	public static void LG_Purchase(String appId, String purchaseId, String gameId)
	{
		m_AppID      = appId;
		m_GameID     = gameId;
		m_PurchaseID = purchaseId;
		
		m_Activity = Cocos2dxActivity.m_Activity;
		
		m_Activity.startActivity(new Intent(m_Activity, LGinApp.class));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout layout = new LinearLayout(this);
		setContentView(layout);
		
		// Both test BP values are null, so the library gets no test URI or data. Initialisation
		// must come before the purchase dialog call.
		setting = new IAPLibSetting(this, m_AppID, null, "0", serverType, mClientListener);
		LguIAPLibInit(setting);
		lguIABpopPurchaseDlg(this, m_AppID, m_PurchaseID, mTestBpUri, mTestBpData, setting);
	}
	
	private LguIAPLib.OnClientListener mClientListener = new LguIAPLib.OnClientListener() {

		/**
		 * Bp 결제 요청창에서 Screen이 touch 되거나 자동으로 종료될때 처리되어야할 부분
		 */
		@Override
		public void lguIABonDlgClick() {
			finish();
			DEBUG_LOG("lguIABonDlgClick()");
		}

		/**
		 * Bp 결제가 정상적으로 완료됬을때 처리되어야 할 부분
		 */
		@Override
		public void lguIABonItemPurchaseComplete() {
			DEBUG_LOG("lguIABonItemPurchaseComplete()");
			// Reports success without finishing the activity; closing is left to the dialog-click
			// callback.
			Native.itemChargeComplete();
		}

		/**
		 * 조회 완료 시 호출된다.
		 * 
		 * @return 항상 true
		 */
		@Override
		public boolean lguIABonItemQueryComplete() {
			DEBUG_LOG("lguIABonItemQueryComplete()");
			return true;
		}

		/**
		 * WholeQuery 조회 결과를 처리해야 되는 부분
		 * 
		 * @param productList
		 *            해당 App 상품 정보 목록
		 * @see ProductItemInfo
		 */
		@Override
		public void lguIABonWholeQuery(List<ProductItemInfo> productList) {
			LGinApp.this.finish();
			DEBUG_LOG("lguIABonWholeQuery()");
			Logger.i("onWholeQuery!!");
			String tMsg = "value : ";
			// Each product adds a "pid : name" line, so an empty list shows only the prefix.
			for (ProductItemInfo productItemInfo : productList) {
				tMsg += "" + productItemInfo.getPid() + " : "
						+ productItemInfo.getProductName() + "\n";
			}
			Toast.makeText(LGinApp.this, tMsg, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Query 조회 결과를 처리해야 되는 부분
		 * 
		 * @param item
		 *            해당 App Pid 이용정보
		 * @see UseItemInfo
		 */
		@Override
		public void lguIABonItemUseQuery(UseItemInfo item) {
			LGinApp.this.finish();
			DEBUG_LOG("lguIABonItemUseQuery()");
			String tMsg = "value : ";
			tMsg += "PID :" + item.getPid() + "\n";
			tMsg += "NAME: " + item.getProductName() + "\n";
			tMsg += "COUNT: " + item.getCnt();
			Toast.makeText(LGinApp.this, tMsg, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void lguIABonError(int resultCode, int status) {
			DEBUG_LOG(String.format("lguIABonError: ResultCode=%d Status=%d",resultCode,status));
			// Every error is reported as -1 whatever the code. The activity closes only for status
			// 5 or 15; other statuses leave it open.
			Native.itemChargeError(-1); // 원인을 알 수 없는 dummy error code
			if(status == 5 || status == 15) {
				LGinApp.this.finish();
			}
		}

		@Override
		public void lguIABonItemAuthInfo(ProductItemInfo item) {
			LGinApp.this.finish();
			DEBUG_LOG("lguIABonItemAuthInfo()");
			String tMsg = "[endDate]" + "\n";
			// The end date is cut by position into a four-digit year and two-digit month and day,
			// so it needs at least eight characters or substring throws.
			tMsg += "year : " + item.getEndDate().substring(0, 4) + "\n";
			tMsg += "month : " + item.getEndDate().substring(4, 6) + "\n";
			tMsg += "day : " + item.getEndDate().substring(6, 8);
			Toast.makeText(LGinApp.this, tMsg, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Bp 결제 요청창에서 결제를 취소하였을때 처리되어야 할 부분
		 */
		@Override
		public void lguIABonDlgPurchaseCancel() {
			LGinApp.this.finish();
			DEBUG_LOG("lguIABonDlgPurchaseCancel()");
			// A cancel in the purchase dialog is reported with the fixed code -100663296, after
			// the activity has been told to finish.
			Native.itemChargeCancel(-100663296);
		}
	};
}
