/*
 * Starts the LGUArmManager license check and reacts to its callback, showing a dialog with the
 * manager's message when the check does not succeed. runArmService must run first, because it
 * stores the manager in the static field that onArmResult reads for netState, resCode and resMsg.
 */
package com.jaldenix.NLib.LG;

import com.lgt.arm.LGUArmListener;
import com.lgt.arm.LGUArmManager;
import com.jaldenix.NLib.NativePopUp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ArmService implements LGUArmListener
{
	private static String TAG = "LG ArmService";
	private static ArmService m_service = null;
	private static LGUArmManager m_arm = null;
	private static String m_AID = null;
	
	private static void DEBUG_LOG(String log)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, log);
	}
	
	/**
	 * Each call replaces the stored AID, listener and manager. An exception during setup is only
	 * printed, so no result callback or dialog follows.
	 */
	public static void runArmService(String aid)
	{
		DEBUG_LOG("runArmService: " + aid);
		try
		{
			m_AID     = aid;
			m_service = new ArmService();
			m_arm     = new LGUArmManager (Cocos2dxActivity.m_Activity);
			m_arm.setArmListener(m_service);
			m_arm.ARM_Plugin_ExecuteARM(m_AID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onArmResult()
	{
		// These three lines log fixed numbers naming the netState values that the switch below
		// tests.
		DEBUG_LOG("SERVICE_CONNECT: " + 1);
		DEBUG_LOG("SERVICE_FAIL: " + 2);
		DEBUG_LOG("SERVICE_NOT_EXIST: " + 3);
		
		DEBUG_LOG("onArmResult: " + m_arm.netState);
		
		switch (m_arm.netState)
		{
			case 1: // SERVICE_CONNECT
			{
				// A connected check passes only with resCode 1, which just drops the static
				// listener reference. Any other resCode shows resMsg.
				if (m_arm.resCode != 1)
				{
					NativePopUp.showArmDialog(TAG, m_arm.resMsg);
				}
				else
				{
					m_service = null;
				}
				break;
			}
			// netState values other than 1 to 3 match no case and show nothing.
			case 2: // SERVICE_FAIL
			case 3: // SERVICE_NOT_EXIST
			{
				NativePopUp.showArmDialog(TAG, m_arm.resMsg);
				break;
			}
		}
	}
}
