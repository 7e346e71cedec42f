package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts NLibActivity as the game would, and reads what reached native code.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NLibTest
{
	protected NLibActivity m_Activity;

	@Before
	public void startNLib()
	{
		m_Activity = Robolectric.buildActivity(NLibActivity.class).setup().get();
		ShadowNative.s_calls.clear();
	}

	/**
	 * The activity that the last entry point started, created and resumed.
	 */
	protected <T extends Activity> T started(Class<T> type)
	{
		Intent intent = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits up to ten seconds for native code to get this call from a worker thread.
	 */
	protected static void awaitCall(String call) throws InterruptedException
	{
		for (int i = 0; i < 200 && !ShadowNative.s_calls.contains(call); i++)
		{
			Thread.sleep(50);
			idle();
		}
		assertTrue(ShadowNative.s_calls.toString(), ShadowNative.s_calls.contains(call));
	}
}
