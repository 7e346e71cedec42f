/*
 * Stand-in for the cocos2d-x engine's activity (stubs/, not the engine): it does the engine's part
 * only, keeping the running activity and its screen size, logging and toasts. It creates none of
 * NLib's classes; NLibActivity does that.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

public class Cocos2dxActivity extends Activity
{
	public static Cocos2dxActivity m_Activity = null;
	public static int touchScreenHeight = 0;

	public int screenWidth;
	public int screenHeight;

	public static void DEBUG_LOG(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_Activity = this;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public void createToast(final String msg, final boolean isLong)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Toast.makeText(Cocos2dxActivity.this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}
}
