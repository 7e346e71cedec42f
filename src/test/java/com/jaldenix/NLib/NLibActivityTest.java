/*
 * Checks what starting NLibActivity sets up: the shared activity, Device and NativeCall, the
 * layout with the text field first, and the screen size given to native code once the surface is
 * made.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.widget.LinearLayout;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

public class NLibActivityTest extends NLibTest
{
	@Test
	public void startInitializesNLibAndSetsUpTheTextField()
	{
		assertSame(m_Activity, Cocos2dxActivity.m_Activity);
		assertEquals(m_Activity.getResources().getConfiguration().locale.getLanguage(), Device.getLanguage());
		NativeCall.stopVibrator();
		assertTrue(shadowOf(m_Activity.getSystemService(Vibrator.class)).isCancelled());

		LinearLayout layout = (LinearLayout) GLSurfaceView.getInstance().getParent();
		assertSame(GLSurfaceView.getTextField(), layout.getChildAt(0));
		// The field sits above the GL view with zero height, so it takes no screen.
		assertEquals(0, GLSurfaceView.getTextField().getLayoutParams().height);
		assertFalse(TextInputWraper.isShowIME());
	}

	@Test
	public void glStartGivesNativeCodeTheScreenSize()
	{
		// as the GL thread does once the surface is made
		GLSurfaceView.getInstance().mRenderer.surfaceCreated(null);

		// Exactly one call: initialize with the activity's screen width and height.
		assertEquals(Arrays.asList("initialize(" + m_Activity.screenWidth + ", " + m_Activity.screenHeight + ")"), ShadowNative.s_calls);
	}
}
