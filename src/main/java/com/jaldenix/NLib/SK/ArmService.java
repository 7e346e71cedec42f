/*
 * Runs an ArmManager check for a given AID from the Cocos2dx activity. The result arrives in
 * onArmResult, which reads the manager's nNetState and shows a dialog with its sResMsg only for
 * states 3 and 20.
 */
package com.jaldenix.NLib.SK;

import com.jaldenix.NLib.NativePopUp;
import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ArmService implements ArmListener {
	private static String TAG = "SK ArmService";
	
	private static void DEBUG_LOG(String log)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, log);		
	}
	
	private static ArmService m_service = null;   
	private static ArmManager m_arm = null;
	private static String m_AID = null;
	
	/**
	 * Each call replaces all three static fields, so onArmResult reads the manager created last.
	 * Exceptions are only printed, and the step count in the logs shows how far setup got.
	 */
	public static void runArmService(String AID) {

		DEBUG_LOG("runArmService: " + AID);

		try {
			int step = 0;

			DEBUG_LOG("runArmService: " + step++);
			m_AID = AID;			
			DEBUG_LOG("runArmService: " + step++);
			m_service = new ArmService();
			DEBUG_LOG("runArmService: " + step++);
			m_arm = new ArmManager(Cocos2dxActivity.m_Activity);
			DEBUG_LOG("runArmService: " + step++);
			m_arm.setArmListener(m_service);
			DEBUG_LOG("runArmService: " + step++);
			m_arm.ARM_Plugin_ExecuteARM( m_AID );			
			DEBUG_LOG("runArmService: " + step++);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onArmResult()
	{

		DEBUG_LOG("SERVICE_CONNECT: " + ArmManager.SERVICE_CONNECT);
		DEBUG_LOG("SERVICE_FAIL: " + ArmManager.SERVICE_FAIL);
		DEBUG_LOG("SERVICE_NOT_EXIST: " + ArmManager.SERVICE_NOT_EXIST);
		
		DEBUG_LOG("onArmResult: " + m_arm.nNetState);
		
		switch (m_arm.nNetState) {
			
			case 3:
			case 20:
	    		NativePopUp.showArmDialog(TAG, m_arm.sResMsg);
				break;
				
		}
	}	

}
