/*
 * Stand-in for the game's native library (stubs/, not the game): a Robolectric shadow of Native,
 * named in robolectric.properties, that logs each call under the tag "Native" and keeps the calls
 * in order for a test or a run to read. It answers nothing: Native's methods are void.
 */
package com.jaldenix.NLib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Native.class)
public class ShadowNative
{
	public static final List<String> s_calls = Collections.synchronizedList(new ArrayList<String>());

	private static void call(String name, Object... args)
	{
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++)
		{
			Object arg = args[i];
			sb.append(i == 0 ? "" : ", ");
			if (arg instanceof byte[])
				sb.append(hex((byte[]) arg));
			else if (arg instanceof float[])
				sb.append(Arrays.toString((float[]) arg));
			else
				sb.append(arg);
		}
		String line = sb.append(')').toString();
		Log.i("Native", line);
		s_calls.add(line);
	}

	public static String hex(byte[] bytes)
	{
		if (bytes == null)
			return "null";
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	@Resetter
	public static void reset()
	{
		s_calls.clear();
	}

	@Implementation
	protected static void initialize(int width, int height) { call("initialize", width, height); }

	@Implementation
	protected static void touchesBegin(int pointerNumber, int pointerIndex, float x, float y) { call("touchesBegin", pointerNumber, pointerIndex, x, y); }

	@Implementation
	protected static void touchesEnd(int pointerNumber, int pointerIndex, float x, float y) { call("touchesEnd", pointerNumber, pointerIndex, x, y); }

	@Implementation
	protected static void touchesMoveArray(int pointerNumber, float[] x, float[] y) { call("touchesMoveArray", pointerNumber, x, y); }

	@Implementation
	protected static void touchesCancelArray(int pointerNumber, float[] x, float[] y) { call("touchesCancelArray", pointerNumber, x, y); }

	@Implementation
	protected static void textChanged(byte[] text) { call("textChanged", (Object) text); }

	@Implementation
	protected static void KStoUnicode(byte[] text) { call("KStoUnicode", (Object) text); }

	@Implementation
	protected static void finsh() { call("finsh"); }

	@Implementation
	protected static void itemChargeComplete() { call("itemChargeComplete"); }

	@Implementation
	protected static void itemChargeError(int errorCode) { call("itemChargeError", errorCode); }

	@Implementation
	protected static void itemChargeCancel(int cancelCode) { call("itemChargeCancel", cancelCode); }

	@Implementation
	protected static void timerResume() { call("timerResume"); }
}
