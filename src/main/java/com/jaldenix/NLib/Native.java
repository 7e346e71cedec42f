package com.jaldenix.NLib;

/**
 * Calls into the game's native code. The game loads its own library before NLib starts, so no
 * library is loaded here.
 */
public class Native
{
	public static native void initialize(int width, int height);

	public static native void touchesBegin(int pointerNumber, int pointerIndex, float x, float y);

	public static native void touchesEnd(int pointerNumber, int pointerIndex, float x, float y);

	public static native void touchesMoveArray(int pointerNumber, float[] x, float[] y);

	public static native void touchesCancelArray(int pointerNumber, float[] x, float[] y);

	/**
	 * The text field's whole text, encoded in the charset given to openIMEKeyboard.
	 */
	public static native void textChanged(byte[] text);

	/**
	 * UTF-16BE bytes, or null when the text could not be decoded.
	 */
	public static native void KStoUnicode(byte[] text);

	public static native void finsh();

	public static native void itemChargeComplete();

	public static native void itemChargeError(int errorCode);

	public static native void itemChargeCancel(int cancelCode);

	public static native void timerResume();
}
