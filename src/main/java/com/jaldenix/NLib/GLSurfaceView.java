/*
 * OpenGL view that sends touch input to Native and opens or closes the soft keyboard through a
 * Handler that sendMessage feeds. Constructing it installs a GLRender, stores the instance in the
 * static surfaceView and creates the shared TextInputWraper. setTextField must then supply the
 * NEditText that every keyboard message edits. Opening detaches the wrapper, rebuilds the field's
 * input filter, resets text and IME settings, and reattaches the wrapper as text, editor-action
 * and focus listener. Closing detaches it, hides the keyboard and returns focus to this view.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GLSurfaceView extends com.jaldenix.NLib.ogl.GLSurfaceView
{
	private Handler handler;
	GLRender							mRenderer;
	private static TextInputWraper		textInputWraper;
	/**
	 * Holds the last constructed view; sendMessage and setTextField go through it, so a newer
	 * instance replaces an older one.
	 */
	private static GLSurfaceView		surfaceView;
	private static NEditText			m_TextField;
	private static Cocos2dxActivity		m_Activity = null;
	
	/**
	 * Bits combined in TextFiledOption.filterType, each adding one allowed character range.
	 */
	private static final int IME_FILTER_NONE = 0x0;
	private static final int IME_FILTER_NUMBER = 0x01;
	private static final int IME_FILTER_ASCII = 0x02;
	private static final int IME_FILTER_KR = 0x04;
	private static String m_filterPattern = null;
    /**
     * One-element array reused for every filter the handler installs.
     */
    private static InputFilter[] m_filters = new InputFilter[1];
		
	public GLSurfaceView(Context context)
	{
		super(context);
		initView(context);
	}
	
	public GLSurfaceView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		initView(context);
	}
	
	public static GLSurfaceView getInstance()
	{
		return surfaceView;
	}
	
	public static EditText getTextField()
	{
		return m_TextField;
	}
	
	/**
	 * Needs a view to exist first. HANDLER_OPEN_KEYBOARD opens the keyboard with a TextFiledOption
	 * in obj, and HANDLER_CLOSE_KEYBOARD closes it.
	 */
	public static void sendMessage(Message msg)
	{
		surfaceView.handler.sendMessage(msg);
	}
	
	public void initView(Context context)
	{
		mRenderer = new GLRender();
		setRenderer(mRenderer);
		surfaceView = this;
		textInputWraper = new TextInputWraper();
		m_Activity = Cocos2dxActivity.m_Activity;
		surfaceView.requestFocus();
		
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case TextInputWraper.HANDLER_OPEN_KEYBOARD:
					{
						Cocos2dxActivity.DEBUG_LOG("TextInputWraper", "HANDLER_OPEN_KEYBOARD");
						TextFiledOption option = (TextFiledOption)msg.obj;
						
						// Detached first so the setText and append below are not reported to the
						// wrapper as user edits.
						m_TextField.removeTextChangedListener(textInputWraper);

						if ((option.inputType & InputType.TYPE_CLASS_TEXT) != 0)
						{
							// XOR clears the text class bit and leaves the variation. For example,
							// TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS leaves the email
							// variation, and that variation forces ASCII plus digits.
							switch (option.inputType ^ InputType.TYPE_CLASS_TEXT)
							{
								case InputType.TYPE_TEXT_VARIATION_URI:
								case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
									m_TextField.setPrivateImeOptions("defaultInputmdoe=english;");
									option.filterType = IME_FILTER_ASCII | IME_FILTER_NUMBER;
									break;
								default:
									break;
							}
						}
						else if ( (option.inputType & InputType.TYPE_CLASS_NUMBER) != 0 )
						{
							option.filterType = IME_FILTER_NUMBER;
						}
						
						// Ranges are joined into one character class. filterType 3 (ASCII |
						// NUMBER) gives ^[!-/:-~0-9]*$, which allows every printable ASCII
						// character except space.
						m_filterPattern = "";
						if ((option.filterType & IME_FILTER_ASCII) != 0)
						{
							m_filterPattern += "!-/:-~";
				        }
						if ((option.filterType & IME_FILTER_NUMBER) != 0)
						{
							m_filterPattern += "0-9";
				         }
						if ((option.filterType & IME_FILTER_KR) != 0)
				         {
							// Hangul compatibility jamo and the Hangul syllable block.
							m_filterPattern += "ㄱ-ㅣ가-힣";
				         }

						if (option.filterType != IME_FILTER_NONE)
				         {
							m_filterPattern = "^[" + m_filterPattern + "]*$";
				             m_filters[0] = new InputFilter(){
				            	  @Override
				            	  public CharSequence filter(CharSequence source, int start, int end,
				            			  Spanned dest, int dstart, int dend)
				            	  {
				            		  // Each inserted chunk is tested as a whole, not the field's
				            		  // full text. null keeps it and "" drops it entirely, so with
				            		  // NUMBER alone, pasting "12a" inserts nothing.
				            		  return Pattern.compile(m_filterPattern).matcher(source).matches() ? null : ""; 
				            	  }
				             };
				             m_TextField.setFilters(m_filters);
				         }
						else
						{
							// With no filter asked for, one left from an earlier opening is taken off.
							m_TextField.setFilters(new InputFilter[0]);
						}
						
						// The field is emptied first, so only option.text, added by append after
						// the new type and options are set, remains.
						m_TextField.setText("");
						m_TextField.setInputType(option.inputType);
						m_TextField.setImeOptions(option.imeOption);
						m_TextField.setMaxLines(option.maxLine);
						m_TextField.append(option.text);
						// The wrapper gets the option's buffer size, IME action and charset before
						// it is attached, so it is ready for the first change.
						textInputWraper.initialize(option.bufferSize, option.imeOption,option.charsetName);
						m_TextField.addTextChangedListener(textInputWraper);
						m_TextField.setOnEditorActionListener(textInputWraper);
						m_TextField.setOnFocusChangeListener(textInputWraper);
						
						InputMethodManager	imm = (InputMethodManager)m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as the
						// close branch does.
						imm.showSoftInput(m_TextField, InputMethodManager.SHOW_FORCED);
						m_TextField.requestFocus();
				        TextInputWraper.setShowIME(true);
					}
						break;
					case TextInputWraper.HANDLER_CLOSE_KEYBOARD:
					{
						
						m_TextField.removeTextChangedListener(textInputWraper);
						
						try
						{
							InputMethodManager	imm = (InputMethodManager)surfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							// A failure while hiding is only printed, so the focus and flag reset
							// below still run.
							imm.hideSoftInputFromWindow(m_TextField.getWindowToken(), 0);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						surfaceView.requestFocus();
				        TextInputWraper.setShowIME(false);
						
						m_TextField.setVisibility(GLSurfaceView.VISIBLE);
						
						Cocos2dxActivity.DEBUG_LOG("TextInputWraper", "HANDLER_CLOSE_KEYBOARD");
					}
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false ignores the event, both while the progress bar shows and for gestures
		// with more than five pointers.
		if (NativePopUp.isShowProgressBar())
		{
			return false;
		}
		
		int	pointerNumber = event.getPointerCount();
		
		if(pointerNumber > 5)
			return false;
		
		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// Shifting drops the low action bits and leaves the pointer index: 0x0105
				// (POINTER_DOWN) gives 1, and plain ACTION_DOWN gives 0.
				int pointerIndex = (event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
				// Every y sent to Native is offset by Cocos2dxActivity.touchScreenHeight.
				Native.touchesBegin(pointerNumber, pointerIndex, event.getX(pointerIndex), event.getY(pointerIndex) + Cocos2dxActivity.touchScreenHeight);
			}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			{
				int pointerIndex = (event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
				Native.touchesEnd(pointerNumber, pointerIndex, event.getX(pointerIndex), event.getY(pointerIndex) + Cocos2dxActivity.touchScreenHeight);
			}
				break;
			// Move and cancel report all pointers at once, in parallel x and y arrays sized by the
			// pointer count.
			case MotionEvent.ACTION_MOVE:
			{
				float x[] = new float[pointerNumber];
				float y[] = new float[pointerNumber];
						
				for(int pointerIndex=0; pointerIndex < pointerNumber; pointerIndex++ )
				{							
					x[pointerIndex] = event.getX(pointerIndex);
					y[pointerIndex] = event.getY(pointerIndex) + Cocos2dxActivity.touchScreenHeight;
				}
				
				Native.touchesMoveArray(pointerNumber, x, y);
			}
				break;
			case MotionEvent.ACTION_CANCEL:
			{
				float x[] = new float[pointerNumber];
				float y[] = new float[pointerNumber];
						
				for(int pointerIndex=0; pointerIndex < pointerNumber; pointerIndex++ )
				{							
					x[pointerIndex] = event.getX(pointerIndex);
					y[pointerIndex] = event.getY(pointerIndex) + Cocos2dxActivity.touchScreenHeight;
				}
				
				Native.touchesCancelArray(pointerNumber, x, y);
			}
				break;
		}
		
		return true;
	}
	
	public void setTextField(EditText textView)
	{
		m_TextField = (NEditText)textView;
		// Zero height and zero weight in the LinearLayout leave the field taking no vertical
		// space.
		m_TextField.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 0.0F));
		surfaceView.requestFocus();
		// Right after attaching the field, one open and one close request are sent through
		// TextInputWraper with a plain ASCII text setup and the Done action.
		TextInputWraper.openIMEKeyboard("", 10, InputType.TYPE_CLASS_TEXT, IME_FILTER_ASCII, EditorInfo.IME_ACTION_DONE, 1, "utf-8");
		m_TextField.setVisibility(GLSurfaceView.INVISIBLE);
		TextInputWraper.closeIMEKeyboard();
	}
}
