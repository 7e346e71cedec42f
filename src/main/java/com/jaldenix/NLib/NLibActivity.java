/*
 * Builds the game's screen: onCreate starts NativeCall and Device with this activity, then stacks
 * the text field over the GL view and links the two. onPause and onResume forward to the GL view
 * and pair Device.releaseLocks with Device.acquireLocks, so the locks are taken on each resume and
 * given back on each pause.
 */
package com.jaldenix.NLib;

import android.os.Bundle;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts NLib's entry points, then lays out the hidden text field above the
 * GL view.
 */
public class NLibActivity extends Cocos2dxActivity
{
	private static String TAG = "NLibActivity";

	private GLSurfaceView m_GLView;

	private static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		NativeCall.initialize(this);
		Device.initialize(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		NEditText textField = new NEditText(this);
		layout.addView(textField);
		m_GLView = new GLSurfaceView(this);
		// Height 0 with weight 1.0 gives the GL view all the height the text field leaves.
		layout.addView(m_GLView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		setContentView(layout);

		m_GLView.setTextField(textField);
		DEBUG_LOG("NativeCall and Device initialized, GL view " + screenWidth + "x" + screenHeight + " with its text field");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		m_GLView.onPause();
		Device.releaseLocks();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		m_GLView.onResume();
		Device.acquireLocks();
	}
}
