/*
 * Bridges the hidden text field and native code. openIMEKeyboard and closeIMEKeyboard only post
 * messages; initialize sets the byte limit, the closing action and the charset for an opening. As
 * a TextWatcher it sends each edit's whole text as bytes to Native.textChanged, or puts back the
 * text from before the edit when the bytes exceed the buffer.
 */
package com.jaldenix.NLib;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Listens to the hidden text field and hands its text to native code. The static methods are the
 * keyboard's entry points for native code; GLSurfaceView's handler does the work on the UI thread.
 */
public class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener, View.OnFocusChangeListener
{
	private static String TAG = "TextInputWraper";

	static final int HANDLER_OPEN_KEYBOARD = 2;
	static final int HANDLER_CLOSE_KEYBOARD = 3;

	private static boolean m_bShowIME = false;

	private int m_BufferSize;
	private int m_ImeOption;
	private String m_CharsetName;
	/**
	 * Text before the current edit, saved by beforeTextChanged so an edit that is too long can be
	 * undone.
	 */
	private String m_PrevText = "";
	/**
	 * True while the old text is being put back, so the watcher call that this replace sets off is
	 * ignored.
	 */
	private boolean m_bReverting = false;

	private static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	public static void openIMEKeyboard(String text, int bufferSize, int inputType, int filterType,
			int imeOption, int maxLine, String charsetName)
	{
		TextFiledOption option = new TextFiledOption();
		option.text = text;
		option.bufferSize = bufferSize;
		option.inputType = inputType;
		option.filterType = filterType;
		option.imeOption = imeOption;
		option.maxLine = maxLine;
		option.charsetName = charsetName;

		Message msg = new Message();
		msg.what = HANDLER_OPEN_KEYBOARD;
		msg.obj = option;
		GLSurfaceView.sendMessage(msg);
	}

	public static void closeIMEKeyboard()
	{
		Message msg = new Message();
		msg.what = HANDLER_CLOSE_KEYBOARD;
		GLSurfaceView.sendMessage(msg);
	}

	public static void setShowIME(boolean show)
	{
		m_bShowIME = show;
	}

	public static boolean isShowIME()
	{
		return m_bShowIME;
	}

	public void initialize(int bufferSize, int imeOption, String charsetName)
	{
		m_BufferSize = bufferSize;
		m_ImeOption = imeOption;
		m_CharsetName = charsetName;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		m_PrevText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (m_bReverting)
		{
			return;
		}

		try
		{
			// The limit counts bytes of m_CharsetName: with a buffer of 4 and UTF-8, "ab1" (3
			// bytes) is sent, but "ab1한" (6 bytes) is put back to "ab1".
			byte[] text = s.toString().getBytes(m_CharsetName);

			// An edit that does not fit native code's buffer is not taken.
			if (text.length > m_BufferSize)
			{
				DEBUG_LOG("afterTextChanged: " + text.length + " bytes, over " + m_BufferSize);
				m_bReverting = true;
				s.replace(0, s.length(), m_PrevText);
				m_bReverting = false;
				return;
			}

			Native.textChanged(text);
		}
		catch (UnsupportedEncodingException e)
		{
			// On an unknown charset the edit stays but native code hears nothing.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only the action given at opening consumes the event; any other returns false and is left
		// to the field's own handling.
		if (actionId == m_ImeOption)
		{
			closeIMEKeyboard();
			return true;
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Closes only while the keyboard is shown, so losing focus with it closed posts nothing.
		if (!hasFocus && isShowIME())
		{
			closeIMEKeyboard();
		}
	}
}
