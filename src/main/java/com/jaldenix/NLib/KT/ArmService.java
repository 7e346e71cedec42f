/*
 * Runs the KT store's app verification once and, when it does not pass, shows a dialog with the
 * numeric result and a matching Korean message. runArmService is the entry point, and
 * getReslutText only supplies the message text.
 */
package com.jaldenix.NLib.KT;

import com.kt.olleh.protection.ProtectionService;
import com.jaldenix.NLib.NativePopUp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ArmService
{
	private static String TAG = "KT ArmService";
	
	private static Cocos2dxActivity m_Activity = null;
	
	private static void DEBUG_LOG(String log)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, log);
	}
	
	/**
	 * Maps verifyApp result codes to message text. Codes outside -5..0 match no case and yield an
	 * empty string.
	 */
	private static String getReslutText(int result)
	{
		String txt = "";
		
		switch (result)
		{
			case -1:
				txt = "불법 복제 앱";
				break;
			case -2:
				txt = "잘못된 Context";
				break;
			case -3:
				txt = "올레 마켓 설치 안됨";
				break;
			case -4:
				txt = "불법 복제 기능 초기화 중";
				break;
			case 0:
				txt = "정상";
				break;
			case -5:
				txt = "알 수 없는 오류";
				break;
		}
		
		return txt;
	}
	
	public static void runArmService()
	{
		m_Activity = Cocos2dxActivity.m_Activity;
		
		DEBUG_LOG("runArmService");
		
		int result = 0;
		
		ProtectionService protector = ProtectionService.getProtection();
		
		try
		{
			result = protector.verifyApp(m_Activity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure of the check itself, whether an exception or an error, is folded into
			// -5, so the user still gets a dialog.
			result = -5;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			result = -5;
		}
		
		// Only 0 counts as a pass. For example, a result of -3 shows the value -3 with the
		// market-not-installed message.
		if(result != 0)
		{
			String txt = "결과값 : " + result + "\n" + "메시지 : " + getReslutText(result);
			
			NativePopUp.showArmDialog(TAG, txt);
		}
	}
}
