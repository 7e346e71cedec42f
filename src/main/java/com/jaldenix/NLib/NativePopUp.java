/*
 * Shows dialogs and a progress bar for native code. Each method reads Cocos2dxActivity.m_Activity
 * on the calling thread and posts the view work to its runOnUiThread. Dialog buttons act only for
 * TYPE_MARKET_PURCHASE, handing the purchase to Purchase.run or Purchase.end. The progress bar has
 * two pieces of state: m_bShowProgressBar, changed at once by the caller, and m_ProgressBar, the
 * view itself, changed later on the UI thread.
 */
package com.jaldenix.NLib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Pop-ups and the progress bar over the game. Every call may come from any thread; what it shows
 * is built on the UI thread of Cocos2dxActivity.m_Activity.
 */
public class NativePopUp
{
	private static String TAG = "NativePopUp";

	/**
	 * The Android Market confirmation: OK buys, Cancel releases the billing service.
	 */
	public static final int TYPE_MARKET_PURCHASE = 7;

	/**
	 * The bar now on screen, or null; only read and written inside the posted runnables.
	 */
	private static ProgressBar m_ProgressBar = null;
	private static boolean m_bShowProgressBar = false;

	private static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	public static void createDialog(final int type, final String title, final String message,
			final String button1, final String button2, final String button3,
			final boolean cancelable, final int icon)
	{
		DEBUG_LOG("createDialog type: " + type + " message: " + message);

		final Cocos2dxActivity activity = Cocos2dxActivity.m_Activity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setCancelable(cancelable);
				if (icon != -1)
				{
					builder.setIcon(icon);
				}
				// A null label leaves that button out; AlertDialog closes on any button, so for
				// other types a button only closes the dialog.
				if (button1 != null)
				{
					builder.setPositiveButton(button1, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							if (type == TYPE_MARKET_PURCHASE)
							{
								com.jaldenix.NLib.Android.Purchase.run();
							}
						}
					});
				}
				if (button2 != null)
				{
					builder.setNegativeButton(button2, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							if (type == TYPE_MARKET_PURCHASE)
							{
								com.jaldenix.NLib.Android.Purchase.end();
							}
						}
					});
				}
				if (button3 != null)
				{
					// With a null listener the neutral button only closes the dialog.
					builder.setNeutralButton(button3, null);
				}
				builder.show();
			}
		});
	}

	/**
	 * Shorthand for one cancelable dialog with no icon and a single positive button labelled with
	 * the string below; type still decides whether that button runs Purchase.run.
	 */
	public static void createDialog(int type, String title, String message)
	{
		createDialog(type, title, message, "확인", null, null, true, -1);
	}

	/**
	 * The copy-protection refusal: its only button ends the game.
	 */
	public static void showArmDialog(final String title, final String message)
	{
		DEBUG_LOG("showArmDialog: " + message);

		final Cocos2dxActivity activity = Cocos2dxActivity.m_Activity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Not cancelable, so Back cannot dismiss it and the button's finish() is the only
				// way out.
				new AlertDialog.Builder(activity)
					.setTitle(title)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("확인", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							activity.finish();
						}
					})
					.show();
			}
		});
	}

	/**
	 * Lays a spinning progress bar over the game's view, or takes it away. Touches still reach
	 * GLSurfaceView, which drops them while isShowProgressBar() is true.
	 */
	public static void showProgressBar(final boolean show)
	{
		// Set on the caller's thread before the post, so isShowProgressBar, and the touch dropping
		// that reads it, changes at once, before the bar appears or goes.
		m_bShowProgressBar = show;

		final Cocos2dxActivity activity = Cocos2dxActivity.m_Activity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Both checks make repeated calls do nothing: a second show adds no second bar,
				// and a hide with no bar showing is skipped.
				if (show && m_ProgressBar == null)
				{
					m_ProgressBar = new ProgressBar(activity);
					m_ProgressBar.setIndeterminate(true);
					activity.addContentView(m_ProgressBar, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				}
				else if (!show && m_ProgressBar != null)
				{
					((ViewGroup) m_ProgressBar.getParent()).removeView(m_ProgressBar);
					m_ProgressBar = null;
				}
			}
		});
	}

	public static boolean isShowProgressBar()
	{
		return m_bShowProgressBar;
	}
}
