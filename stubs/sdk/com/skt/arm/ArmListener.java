/*
 * Stand-in for the SK store's licence (ARM) check listener (stubs/, not the real SDK).
 */
package com.skt.arm;

public interface ArmListener
{
	void onArmResult();
}
