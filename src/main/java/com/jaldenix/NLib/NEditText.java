/*
 * EditText that intercepts key-down events before the IME: Back closes the keyboard while
 * TextInputWraper reports it shown, and the activity's onKeyDown result decides whether the IME
 * still receives other keys.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NEditText extends EditText
{
	private static String TAG = "NEditText";
	
	public NEditText(Context context)
	{
		super(context);
	}
	
	public NEditText(Context context,AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	private static void DEBUG_LOG(String msg){ Cocos2dxActivity.DEBUG_LOG(TAG, msg); }
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		DEBUG_LOG("onKeyPreIme keyCode: " + keyCode);
		
		boolean processed = false;
		// Back closes the keyboard; other key presses go to the activity
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (TextInputWraper.isShowIME())
			{
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					TextInputWraper.closeIMEKeyboard();
					processed = true;
				}
				else
				{
					processed = Cocos2dxActivity.m_Activity.onKeyDown(keyCode, event);
				}
			}
			else
			{
				processed = Cocos2dxActivity.m_Activity.onKeyDown(keyCode, event);
			}
		}
		else
		{
			// Key-up and other non-down actions keep the default EditText pre-IME handling.
			processed = super.onKeyPreIme(keyCode, event);
		}
		
		return processed;
	}
	
}
