package com.jaldenix.NLib;

/**
 * What openIMEKeyboard asks of the text field, carried to GLSurfaceView's handler.
 */
public class TextFiledOption
{
	public String text;
	public int bufferSize;
	public int inputType;
	public int filterType;
	public int imeOption;
	public int maxLine;
	public String charsetName;
}
