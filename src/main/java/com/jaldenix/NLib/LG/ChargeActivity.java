/*
 * Performs one LG carrier charge over a bound IBillSocket service while a progress dialog covers
 * the screen. onCreate reads the app ID, item name, IP and port from the intent and binds the
 * service. onServiceConnected stores the binder and starts run() on a new thread, which does a
 * connect, a write of one request packet and a read of one reply, in turn. Each stage's failure
 * reports its own code through Native. Every path except success ends in a shared cleanup that
 * takes the service's last error message, unbinds, dismisses the dialog, finishes and shows that
 * message.
 */
package com.jaldenix.NLib.LG;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.lguplus.common.bill.IBillSocket;
import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Device;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativeCall;
import com.jaldenix.NLib.NativePopUp;
import com.jaldenix.NLib.Util;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChargeActivity extends Activity implements ConstInterface, Runnable
{
	private IBillSocket m_service;
	/**
	 * Non-null only while a bind is started or held. releaseService clears it, so later release
	 * calls do nothing.
	 */
	private ChargeServiceConnection m_ChargeServiceCon;            // ServiceConnection 객체
	private ProgressDialog m_pd;
	private String m_AppID;
	private String m_ChargeID;
	private String m_IP;
	private int m_PORT;
	private String m_GameID;
	private String m_ItemName;
	/**
	 * A 1024-byte reply buffer, filled by read() and parsed in run(). It is set to null once run()
	 * ends.
	 */
	private byte[] m_recvData;
	/**
	 * Filled from getLastErrorMsg in run(); the failure dialogs appear only when it is non-null.
	 */
	private String m_strMsg;
	
	private ChargeActivity m_Activity;
	
	static String TAG = "LGinAppBillCom";
	
	private static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_pd        = null;
		m_AppID     = null;
		m_ItemName  = null;
		m_ChargeID  = null;
		m_recvData  = new byte[1024];
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			m_AppID    = bundle.getString("AppID");
			m_ItemName = bundle.getString("ItemName");
			m_IP       = bundle.getString("IP");
			m_PORT     = bundle.getInt("PORT");
			LinearLayout layout = new LinearLayout(this);
			setContentView(layout);
			m_Activity = this;
			
			// An indeterminate dialog that cannot be cancelled; each end of run() dismisses it.
			m_pd = ProgressDialog.show(this, m_ItemName, "charge processing...", true, false);
			runService();
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// If run() has already released the connection, the connection field is null and this call
		// does nothing. Otherwise it closes the socket and unbinds.
		releaseService();
	}

	private boolean runService()
	{
		try
		{
			// Binds only once per activity. The intent names the IBillSocket interface and is
			// pinned to the package of the service resolved for it, when one is found.
			if (m_ChargeServiceCon == null)
			{
				m_ChargeServiceCon = new ChargeServiceConnection();
				Intent i = new Intent(IBillSocket.class.getName());
				ResolveInfo billSocket = getPackageManager().resolveService(i, 0);
				if (billSocket != null) i.setPackage(billSocket.serviceInfo.packageName);
				if (bindService(i, m_ChargeServiceCon, BIND_AUTO_CREATE))
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			m_pd.dismiss();
			StringBuffer sb = new StringBuffer().append(m_ItemName);
			sb.append(" 구입에  실패하였습니다.\n");
			sb.append("잠시후 다시 시도해 주시기 바랍니다.");
			finish();
			if (m_strMsg != null)
			{
				NativePopUp.createDialog(4, null, sb.toString());
			}
		}
		// Reached when binding did not start or threw, so any partly set-up connection is closed
		// and unbound, and false is returned.
		releaseService();
		
		return false;
	}
	
	class ChargeServiceConnection implements ServiceConnection
	{
	    @Override
	    public void onServiceConnected (ComponentName name, IBinder service)
	    {
	    	// Keeps an existing socket proxy, then hands the work to run() on a new thread so the
	    	// socket exchange happens off the main thread.
	    	if (m_service == null)
	    	{
	    		m_service = IBillSocket.Stub.asInterface(service);
	    	}
	    	Thread t = new Thread (m_Activity);
	    	t.start();
	    }
	    
	    @Override
	    public void onServiceDisconnected (ComponentName name)
	    {
	    }
	}
	
	private void releaseService()
	{
		if (m_ChargeServiceCon != null)
		{
			close();
			unbindService( m_ChargeServiceCon );
			m_ChargeServiceCon = null;
		}
	}
	
	private boolean connect()
	{
		try
		{
			// Uses the app ID, IP and port taken from the intent extras. An exception counts as a
			// failed connect.
			if (m_service.connect(m_AppID, m_IP, m_PORT))
			{
				DEBUG_LOG("LG BillCom Connect success");
				return true;
			}
			else
			{
				DEBUG_LOG("LG BillCom Connect Fail");
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DEBUG_LOG("LG BillCom Connect Fail : \n " + e.toString());
			return false;
		}
	}
	
	private boolean write()
	{
		if (m_service != null)
		{
			try
			{
				byte[] sendData;
				
				// With no packet from NativeCall, a fixed 60-byte request is built: three ints at
				// offsets 0, 4 and 8, then the phone number, game ID and charge ID in 16-byte
				// slots at 12, 28 and 44. A value longer than 16 bytes runs into the next slot,
				// and a charge ID over 16 bytes makes arraycopy throw.
				if (NativeCall.sendPacketData == null)
				{
					// 데이터 보내기
					// 메시지 보내기	
					byte[] gameId   = m_GameID.getBytes();
					byte[] chargeId = m_ChargeID.getBytes();
					byte[] phoneNum = Device.getPhoneNumber().getBytes();
					
					sendData = new byte[60];
					sendData = Util.intToBytes(32, sendData, 0);
					sendData = Util.intToBytes(101, sendData, 4);
					sendData = Util.intToBytes(100, sendData, 8);
					System.arraycopy(phoneNum, 0, sendData, 12, phoneNum.length);
					System.arraycopy(gameId, 0, sendData, 28, gameId.length);
					System.arraycopy(chargeId, 0, sendData, 44, chargeId.length);
				}
				else
				{
					// A packet supplied through NativeCall.sendPacketData is sent as a
					// byte-for-byte copy.
					sendData = new byte[NativeCall.sendPacketData.length];
					System.arraycopy(NativeCall.sendPacketData, 0, sendData, 0, NativeCall.sendPacketData.length);
				}
				
				m_service.writeByOffset(sendData, 0, sendData.length);
				DEBUG_LOG("LG BillCom write Success");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				DEBUG_LOG("LG BillCom write Fail:" + e.toString());
				// On a write exception the socket is closed, so m_service is null afterwards.
				close();
			}
			return true;
		}
		else
		{
			DEBUG_LOG("LG BillCom write Fail :\nNot Connect");
		}
		
		return false;
	}
	
	private boolean read()
	{
		if (m_service != null)
		{
			try
			{
				// readBytes fills m_recvData and returns a length. Only a negative length counts
				// as failure, so a reply length of 0 passes.
				int recvLen = m_service.readBytes(m_recvData);
				
				if (recvLen < 0)
				{
					DEBUG_LOG("LG BillCom read Fail\n RecvLen:" + recvLen);
					return false;
				}
				else
				{
					DEBUG_LOG("LG BillCom read Success\n RecvLen:" + recvLen);
					return true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				DEBUG_LOG("LG BillCom read Fail :\n" + e.toString());
				close();
			}
		}
		else
		{
			DEBUG_LOG("LG BillCom write Fail :\nNot Connect");
		}
		
		return false;
	}
	
	/**
	 * Nulling m_service after closing makes write, read and close treat the socket as not
	 * connected from then on.
	 */
	private void close()
	{
		try
		{
			if (m_service != null)
			{
				m_service.close();
				m_service = null;
				DEBUG_LOG("LG BillCom Close Success");
			}
			else
			{
				DEBUG_LOG("LG BillCom Close Fail:\n not Connect Billcom");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DEBUG_LOG("LG BillCom Close :\n" + e.toString());
		}
	}
	
	@Override
	public void run()
	{
		int packetType;
		int result;
		
		// Failures report one code per stage: connect -83886079, write -83886078, read -83886077.
		// A wrong reply type reports -268369908.
		if (connect())
		{
			if (write())
			{
				if (read())
				{
					// The reply is read with the same header layout as the request: packet type
					// from offset 4, result from offset 8.
					packetType = Util.bytesToInt(m_recvData, 4);
					result     = Util.bytesToInt(m_recvData, 8);
					
					DEBUG_LOG("packet type: " + packetType);
					DEBUG_LOG("result: " + result);
					
					// A reply type of 101 is required only for the built request; with a
					// NativeCall packet, any type is accepted.
					if (packetType == 101 || NativeCall.sendPacketData != null)
					{
						switch (result)
						{
							// Result 1 is the only success, and it returns early, skipping the
							// error-message cleanup below.
							case 1:
								Native.itemChargeComplete();
								m_recvData = null;
								releaseService();
								m_pd.dismiss();
								finish();
								return;
								
							default:
							// Any other result is reported as a cancel offset by the result, then
							// falls through to the shared cleanup. For example, result 3 gives
							// -268369920 + 3 = -268369917.
							Native.itemChargeCancel(-268369920 + result);
							break;
						}
					}
					else
					{
						Native.itemChargeError(-268369908);
					}
				}
				else
				{
					Native.itemChargeError(-83886077);
				}
			}
			else
			{
				Native.itemChargeError(-83886078);
			}
		}
		else
		{
			Native.itemChargeError(-83886079);
		}
		
			// The error message must be fetched before releaseService, which closes and nulls
			// m_service.
			try {
				// close() may already have dropped the service after a write/read failure
				if (m_service != null) {
					m_strMsg = m_service.getLastErrorMsg();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Log.d("JaldenixDebug", "run: m_strMsg: " + m_strMsg);
			releaseService();
			m_recvData = null;
			m_pd.dismiss();
			finish();
			// The dialog is shown after finish, and only when the service returned a message.
			if (m_strMsg != null) {
				NativePopUp.createDialog(4, null, m_strMsg);
			}
	}
}
