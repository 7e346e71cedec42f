/*
 * Stand-in for the LG U+ store's licence (ARM) check (stubs/, not the real SDK): it always
 * refuses, as if the licence service were not installed (net state 3, SERVICE_NOT_EXIST).
 */
package com.lgt.arm;

import android.content.Context;

public class LGUArmManager
{
	public int netState;
	public int resCode;
	public String resMsg;

	private LGUArmListener m_listener = null;

	public LGUArmManager(Context context)
	{
	}

	public void setArmListener(LGUArmListener listener)
	{
		m_listener = listener;
	}

	public void ARM_Plugin_ExecuteARM(String aid)
	{
		netState = 3; // SERVICE_NOT_EXIST
		resCode = 0;
		resMsg = "라이선스 인증 서비스가 설치되어 있지 않아 앱(" + aid + ")을 인증할 수 없습니다.";
		m_listener.onArmResult();
	}
}
