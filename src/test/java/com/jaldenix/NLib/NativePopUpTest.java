/*
 * Robolectric tests of the game's native pop-ups: a market purchase that first asks in a dialog,
 * copy-protection refusals that close the game, a dialog raised off the main thread, and a
 * progress bar that keeps touches from the game. The purchase test binds an in-process Billing
 * binder and reads its recorded requests, the started activity and the count of unbound
 * connections. The helpers dialog() and click() run idle() around each step, and the checks read
 * the newest alert dialog.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

public class NativePopUpTest extends NLibTest
{
	/**
	 * Every reply carries m_nCode as RESPONSE_CODE and m_BuyPage as PURCHASE_INTENT. Requests are
	 * kept in arrival order, so a test indexes m_Requests by call order: 0 for the support check,
	 * 1 for the purchase request.
	 */
	static class Billing extends IMarketBillingService.Stub
	{
		/**
		 * Starts at 0, and the last purchase in the test sets it to 3 to get a refusal.
		 */
		int m_nCode = 0;
		PendingIntent m_BuyPage;
		List<Bundle> m_Requests = new ArrayList<Bundle>();

		public Bundle sendBillingRequest(Bundle request)
		{
			m_Requests.add(request);
			Bundle response = new Bundle();
			response.putInt("RESPONSE_CODE", m_nCode);
			response.putParcelable("PURCHASE_INTENT", m_BuyPage);
			return response;
		}
	}

	/**
	 * getLatestAlertDialog returns the most recently shown dialog, even an old one, so an
	 * unchanged result means no new dialog appeared.
	 */
	private static AlertDialog dialog()
	{
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		idle();
	}

	/**
	 * The item id and title are passed as KSC5601 bytes, and the test reads them back as ITEM_ID
	 * and as the dialog title.
	 */
	private void purchase() throws Exception
	{
		NativeCall.AD_Purchase("gem".getBytes("KSC5601"), "보석".getBytes("KSC5601"));
		idle();
	}

	@Test
	public void marketPurchaseAsksThenBuysOrReleases() throws Exception
	{
		String action = "com.android.vending.billing.MarketBillingService.BIND";
		ComponentName market = new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService");
		// Registers the market service and its bind action, so that binding an intent for that
		// package gets the Billing binder.
		ShadowPackageManager pm = shadowOf(m_Activity.getPackageManager());
		pm.addServiceIfNotPresent(market);
		pm.addIntentFilterForService(market, new IntentFilter(action));
		Billing billing = new Billing();
		// Android 12 and later reject a PendingIntent without a mutability flag.
		billing.m_BuyPage = PendingIntent.getActivity(m_Activity, 0, new Intent("BUY_PAGE"), PendingIntent.FLAG_IMMUTABLE);
		ShadowApplication app = shadowOf(m_Activity.getApplication());
		app.setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage("com.android.vending"), market, billing);

		purchase();
		AlertDialog ask = dialog();
		assertEquals("보석", shadowOf(ask).getTitle());
		// The support check is sent before the dialog is answered.
		assertEquals("CHECK_BILLING_SUPPORTED", billing.m_Requests.get(0).getString("BILLING_REQUEST"));
		click(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("REQUEST_PURCHASE", billing.m_Requests.get(1).getString("BILLING_REQUEST"));
		assertEquals("gem", billing.m_Requests.get(1).getString("ITEM_ID"));
		assertEquals("BUY_PAGE", shadowOf(m_Activity).getNextStartedActivity().getAction());

		// The second purchase is refused with the negative button, and the count of unbound
		// connections must rise by exactly one.
		purchase();
		int unbound = app.getUnboundServiceConnections().size();
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(unbound + 1, app.getUnboundServiceConnections().size());

		// After the code is set to 3, no new dialog may appear (the latest is still the one taken
		// before), yet the connection is unbound once more.
		AlertDialog last = dialog();
		billing.m_nCode = 3;
		purchase();
		assertSame(last, dialog());
		assertEquals(unbound + 2, app.getUnboundServiceConnections().size());
	}

	@Test
	public void copyProtectionRefusalEndsTheGame()
	{
		Runnable[] checks = {
			() -> NativeCall.KT_KAFinitialize(false),
			() -> NativeCall.LG_checkCopyRight("GAME"),
			() -> NativeCall.SK_checkCopyRight("GAME") };
		for (Runnable check : checks)
		{
			// Each check gets a fresh activity, because the one before it is left finishing.
			NLibActivity game = Robolectric.buildActivity(NLibActivity.class).setup().get();
			check.run();
			AlertDialog arm = dialog();
			// The dialog cannot be dismissed with back, so the positive button is the only way
			// out, and it must finish the game.
			assertFalse(shadowOf(arm).isCancelable());
			click(arm, DialogInterface.BUTTON_POSITIVE);
			assertTrue(game.isFinishing());
		}
	}

	@Test
	public void popUpFromWorkerThreadShowsAndProgressBarHoldsTouches() throws Exception
	{
		// Joining the thread before reading the dialog makes the assertion wait until the call
		// from the other thread has returned.
		Thread worker = new Thread(() -> NativePopUp.createDialog(4, null, "구입에 실패하였습니다."));
		worker.start();
		worker.join();
		assertEquals("구입에 실패하였습니다.", shadowOf(dialog()).getMessage());

		NativePopUp.showProgressBar(true);
		try
		{
			idle();
			// While the bar is shown, a touch must reach no Native method, so ShadowNative records
			// nothing.
			GLSurfaceView.getInstance().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertTrue(ShadowNative.s_calls.isEmpty());
		}
		finally
		{
			// Hiding the bar in finally means a failed assertion does not leave it up for later
			// tests.
			NativePopUp.showProgressBar(false);
			idle();
		}
	}
}
