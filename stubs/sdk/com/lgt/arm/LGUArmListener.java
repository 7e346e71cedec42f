/*
 * Stand-in for the LG U+ store's licence (ARM) check listener (stubs/, not the real SDK).
 */
package com.lgt.arm;

public interface LGUArmListener
{
	void onArmResult();
}
