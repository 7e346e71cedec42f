/*
 * Runs one KT in-app purchase inside a blank, untitled activity. onCreate takes the app and charge
 * IDs from the launching intent's extras, initialises the store library with m_InAppListener and
 * starts purchase at once. The listener then reports the outcome to Native as complete, cancelled
 * or error and closes the activity. Without extras nothing is bought, and the game timer is
 * resumed instead.
 */
package com.jaldenix.NLib.KT;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;
import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativePopUp;

public class ChargeActivity extends KTInAppActivity implements ConstInterface {
	
	/**
	 * Static, so it outlives each activity instance: settingSoIPNumber runs only for the first
	 * purchase in the process, and later ones go straight to init.
	 */
	private static boolean m_bSetSoIP = false;
	private String m_AppID;
	private String m_ChargeID;
	/**
	 * Points at the most recently created instance, and is set only when extras are present.
	 */
	public static ChargeActivity m_Activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_AppID = null;
		m_ChargeID = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			m_AppID = bundle.getString("AppID");
			m_ChargeID = bundle.getString("ChargeID");
			setContentView(new LinearLayout(this));
			m_Activity = this;
			// Both branches call init before purchase, so the listener is registered before the
			// purchase request is made.
			if (m_bSetSoIP) {
				init(m_InAppListener);
			} else {
				settingSoIPNumber();
				m_bSetSoIP = true;
				init(m_InAppListener);
			}
			purchase(m_AppID, m_ChargeID);
		} else {
			finish();
			Native.timerResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	OnInAppListener m_InAppListener = new OnInAppListener() {
		@Override
		public void OnError(String errorcode, String errortxt) {
			// Codes I001 and I002 are reported as a cancel with 0 and show no dialog. Every path
			// through OnError ends in finish.
			if (errorcode.equals("I001") || errorcode.equals("I002")) {
				Native.itemChargeCancel(0);
			} else {
				int errCode = 0;
				// Error codes are a leading letter plus a number: A to E add 1 to 5 times 65536 to
				// the base, any other letter adds nothing, and the rest of the string must parse
				// as an int. Example: "C7" gives -83886080 + 196608 + 7 = -83689465.
				int nErrCode = -83886080;
				if (errorcode.startsWith("A")) {
					nErrCode += 65536;
				} else if (errorcode.startsWith("B")) {
					nErrCode += 131072;
				} else if (errorcode.startsWith("C")) {
					nErrCode += 196608;
				} else if (errorcode.startsWith("D")) {
					nErrCode += 262144;
				} else if (errorcode.startsWith("E")) {
					nErrCode += 327680;
				}
				errCode = Integer.parseInt(errorcode.substring(1));
				nErrCode += errCode;

				Native.itemChargeError(nErrCode);
				NativePopUp.createDialog(3, null, errortxt);
			}
			finish();

		}

		@Override
		public void OnResultAPI(String apiName, Response kResp) {
			resultAPI(apiName, kResp);

		}

		@Override
		public void OnResultFileURL(String receiveFileUrl, String targetFilePath) {

		}

		@Override
		public void OnResultOLDAPI(String apiName, String resultValue) {
			Log.d("KT InApp OnResultOLDAPI", "errorCode: " + apiName + ", message: " + resultValue);
		}

		// This callback is the only one that reports completion, and the transaction id is not
		// passed on.
		@Override
		public void OnResultPurchase(String rhvTxId) {
			Native.itemChargeComplete();
			finish();
		}

		// API names are matched ignoring case. The recognised names lead to no action here, and
		// any other name is only logged as an error.
		void resultAPI(String apiName, Response response) {

			if (apiName.equalsIgnoreCase("getUseDiList")) { // 이용확정 가능 리스트 받아오기

			} else if (apiName.equalsIgnoreCase("getBuyDiList")) { // 구매 디 리스트 받아오기

			} else if (apiName.equalsIgnoreCase("getAllDiList")) { // 모든 디 리스트 받아오기

			} else if (apiName.equalsIgnoreCase("getGiftDiList")) { // 선물한 디 리스트 받아오기

			} else if (apiName.equalsIgnoreCase("getReceiveDiList")) { // 선물 받은 디 리스트 받아오기

			} else if (apiName.equalsIgnoreCase("getDiDetail")) { // 디 상세 정보 가져오기

			} else if (apiName.equalsIgnoreCase("getDownDiList")) { // 다운가능 디 리스트 받아오기

			} else if (apiName.equalsIgnoreCase("buyDi")) { // 디 구매하기

			} else if (apiName.equalsIgnoreCase("buyCancelDi")) { // 디 구매 취소

			} else if (apiName.equalsIgnoreCase("esBuyDi")) { // 간편결제로 디 구매하기

			} else if (apiName.equalsIgnoreCase("giftDi")) { // 디 선물하기

			} else if (apiName.equalsIgnoreCase("reGiftDi")) { // 디 재 선물하기

			} else if (apiName.equalsIgnoreCase("approvedUseDi")) { // 디 이용확정하기

			} else if (apiName.equalsIgnoreCase("approvedDownDi")) { // 디 다운 가능 확정하기

			} else if (apiName.equalsIgnoreCase("getfile")) {

			} else if (apiName.equalsIgnoreCase("checkShowId")) { // 아이디 유무 체크

			} else {
				Log.e("KT InApp Result", apiName);
			}
		}
	};

}
