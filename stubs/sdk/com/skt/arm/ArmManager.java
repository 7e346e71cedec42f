/*
 * Stand-in for the SK store's licence (ARM) check (stubs/, not the real SDK): it always refuses,
 * as if the licence service were not installed.
 */
package com.skt.arm;

import android.content.Context;

public class ArmManager
{
	public static final int SERVICE_CONNECT = 1;
	public static final int SERVICE_FAIL = 2;
	public static final int SERVICE_NOT_EXIST = 3;

	public int nNetState;
	public String sResMsg;

	private ArmListener m_listener = null;

	public ArmManager(Context context)
	{
	}

	public void setArmListener(ArmListener listener)
	{
		m_listener = listener;
	}

	public void ARM_Plugin_ExecuteARM(String aid)
	{
		nNetState = SERVICE_NOT_EXIST;
		sResMsg = "라이선스 인증 서비스가 설치되어 있지 않아 앱(" + aid + ")을 인증할 수 없습니다.";
		m_listener.onArmResult();
	}
}
