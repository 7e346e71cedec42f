/*
 * Drives the touch handling and text field of the started activity's view and reads what reached
 * ShadowNative.s_calls.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

public class GLSurfaceViewTest extends NLibTest
{
	/**
	 * Pointer i has id i at x = 10(i+1), y = 20(i+1), so two pointers sit at (10,20) and (20,40).
	 */
	private static MotionEvent event(int action, int pointers)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 * (i + 1);
			coords[i].y = 20 * (i + 1);
		}
		return MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachNativeCodeShiftedByTouchScreenHeight()
	{
		GLSurfaceView view = GLSurfaceView.getInstance();
		// Touch y is shifted by this height in the expected calls: 20 + 100 = 120 and 40 + 100 =
		// 140, while x stays.
		Cocos2dxActivity.touchScreenHeight = 100;
		try
		{
			view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1));
			// 1 << 8 puts pointer index 1 in the action's pointer-index bits, so pointer 1 is the
			// one going down.
			view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2));
			view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 2));
			view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << 8), 2));
			view.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 1));
			// With six pointers the event returns false and adds no call, as the expected list
			// shows.
			assertFalse(view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 6)));
		}
		finally
		{
			// Reset in finally so other tests do not inherit the shift.
			Cocos2dxActivity.touchScreenHeight = 0;
		}
		// The first argument equals the event's pointer count in each expected call.
		assertEquals(Arrays.asList("touchesBegin(1, 0, 10.0, 120.0)", "touchesBegin(2, 1, 20.0, 140.0)",
				"touchesMoveArray(2, [10.0, 20.0], [120.0, 140.0])", "touchesEnd(2, 1, 20.0, 140.0)",
				"touchesCancelArray(1, [10.0], [120.0])"), ShadowNative.s_calls);
	}

	@Test
	public void typedTextReachesNativeCodeThroughTheFilterAndBuffer()
	{
		EditText field = GLSurfaceView.getTextField();
		// A buffer of 4 bytes in UTF-8, with IME_ACTION_DONE as the closing action.
		TextInputWraper.openIMEKeyboard("", 4, InputType.TYPE_CLASS_TEXT, 0x03, EditorInfo.IME_ACTION_DONE, 1, "utf-8");
		idle();
		assertTrue(TextInputWraper.isShowIME());

		field.append("ab1");
		field.append("한");
		field.append("cd");
		// "ab1한" would be 6 bytes and "ab1cd" 5, both over 4, so each edit is put back and "ab1"
		// is the last text sent.
		assertEquals("ab1", field.getText().toString());
		assertEquals("textChanged(" + ShadowNative.hex("ab1".getBytes()) + ")", ShadowNative.s_calls.get(ShadowNative.s_calls.size() - 1));
		assertFalse(ShadowNative.s_calls.toString().contains(ShadowNative.hex("한".getBytes())));

		field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(TextInputWraper.isShowIME());

		TextInputWraper.openIMEKeyboard("", 4, InputType.TYPE_CLASS_TEXT, 0x03, EditorInfo.IME_ACTION_DONE, 1, "utf-8");
		idle();
		// DONE matches the imeOption given at opening, so the keyboard closes once the posted
		// message runs.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertFalse(TextInputWraper.isShowIME());

		// Opened again with no filter, the field takes any text.
		TextInputWraper.openIMEKeyboard("", 4, InputType.TYPE_CLASS_TEXT, 0x00, EditorInfo.IME_ACTION_DONE, 1, "utf-8");
		idle();
		field.append("한");
		assertEquals("한", field.getText().toString());
		assertEquals("textChanged(" + ShadowNative.hex("한".getBytes()) + ")", ShadowNative.s_calls.get(ShadowNative.s_calls.size() - 1));
	}
}
