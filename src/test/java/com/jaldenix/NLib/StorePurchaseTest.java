/*
 * Robolectric tests of each store's purchase flow (INIPay, KT, LG bill socket, LG U+, SK,
 * Samsung). Each test checks the single result call made into Native, which ShadowNative records
 * in order. The store SDK classes answer through static paid flags that the tests set, and unpay
 * resets them after each test. The LG socket test pairs a loopback server thread with a BillSocket
 * binder that forwards the purchase's bytes to it.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.RemoteException;
import android.webkit.WebView;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.lguiab.LguIAPLib;
import com.jaldenix.NLib.INIPay.INIPayResultActivity;
import com.jaldenix.NLib.LG.LGinApp;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.lguplus.common.bill.IBillSocket;
import com.samsungapps.plasma.Plasma;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

public class StorePurchaseTest extends NLibTest
{
	/**
	 * The interface's class name is used both as the service's intent-filter action and as the
	 * bind intent action.
	 */
	private static final String BILL = IBillSocket.class.getName();

	/**
	 * The paid flags are static and would otherwise carry over into the next test in the same run.
	 */
	@After
	public void unpay()
	{
		KTInAppActivity.setPaid(false);
		IAPActivity.setPaid(false);
		LguIAPLib.setPaid(false);
		Plasma.setPaid(false);
	}

	/**
	 * The recorded list must hold exactly this one call, formatted with parentheses as in
	 * "itemChargeError(-1)", and is then cleared so the next step starts empty.
	 */
	private static void expect(String call)
	{
		assertEquals(Arrays.asList(call), ShadowNative.s_calls);
		ShadowNative.s_calls.clear();
	}

	@Test
	public void iniPayLoadsThePaymentPageAndReportsItsResult()
	{
		NativeCall.INICIS_Purchase(true, "GAME01", "보석 10", 1000);
		// Reads the private webview field of the payment activity that was started.
		WebView page = ReflectionHelpers.getField(started(com.jaldenix.NLib.INIPay.Purchase.class), "webview");
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.payment.example:8080/INICIS/INIPayWeb.html?P_MID=INIpayTest&"));
		// The goods name is form-encoded as UTF-8 with its space as "+", followed by the amount
		// and the game id.
		assertTrue(url, url.endsWith("&P_GOODS=%EB%B3%B4%EC%84%9D+10&P_AMT=1000&GAME_ID=GAME01"));
		// When checkActivities is on, Robolectric throws ActivityNotFoundException for an intent
		// that no app resolves, so the ispmobile link finds no app, and the test then expects the
		// "알림" dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ispmobile://pay");
		assertEquals("알림", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Launching the result activity with param2=SUCCESS must report completion, and with FAIL
		// it must report error -1.
		result("SUCCESS");
		expect("itemChargeComplete()");
		result("FAIL");
		expect("itemChargeError(-1)");
	}

	private static void result(String param2)
	{
		Uri data = Uri.parse("INIPayResultActivity://param1=7&param2=" + param2);
		Robolectric.buildActivity(INIPayResultActivity.class, new Intent(Intent.ACTION_VIEW, data)).setup();
	}

	@Test
	public void ktPurchaseCancelsCompletesOrReportsTheCodedError()
	{
		// Unpaid, the SDK answers with error I001, which the flow must report as cancel code 0.
		// Paid, it must report completion.
		NativeCall.KT_Purchase("APP", "DI01", "Y");
		started(com.jaldenix.NLib.KT.ChargeActivity.class);
		expect("itemChargeCancel(0)");
		KTInAppActivity.setPaid(true);
		NativeCall.KT_Purchase("APP", "DI01", "Y");
		com.jaldenix.NLib.KT.ChargeActivity kt = started(com.jaldenix.NLib.KT.ChargeActivity.class);
		expect("itemChargeComplete()");
		ReflectionHelpers.<OnInAppListener>getField(kt, "m_InAppListener").OnError("A012", "결제 오류");
		idle();
		// The listener's A012 error is expected as -83886080 + 65536 + 12 = -83820532, and its
		// text is shown in a dialog.
		expect("itemChargeError(" + (-83886080 + 65536 + 12) + ")");
		assertEquals("결제 오류", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void lgBillSocketPurchaseCompletesCancelsOrFails() throws Exception
	{
		ComponentName service = new ComponentName("com.lguplus.bill", "com.lguplus.bill.BillSocketService");
		ShadowPackageManager pm = shadowOf(m_Activity.getPackageManager());
		pm.addServiceIfNotPresent(service);
		pm.addIntentFilterForService(service, new IntentFilter(BILL));
		// Three big-endian ints: 12, 101, 7. The server compares the bytes it receives against
		// this packet.
		byte[] packet = { 0, 0, 0, 12, 0, 0, 0, 101, 0, 0, 0, 7 };
		// A server result of 1 must mean completion, and 5 must mean cancel -268369920 + 5 =
		// -268369915. A port whose socket was bound and then closed refuses the connection, so
		// connect returns false and error -83886079 is expected.
		lgPurchase(billServer(packet, 1), packet, "itemChargeComplete()");
		lgPurchase(billServer(packet, 5), packet, "itemChargeCancel(" + (-268369920 + 5) + ")");
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		lgPurchase(closed.getLocalPort(), packet, "itemChargeError(-83886079)");
	}

	/**
	 * Each purchase gets a new BillSocket, because a java.net.Socket cannot connect again once it
	 * has been connected or closed.
	 */
	private void lgPurchase(int port, byte[] packet, String call) throws InterruptedException
	{
		Intent bind = new Intent(BILL).setPackage("com.lguplus.bill");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.lguplus.bill", "S"), new BillSocket());
		NativeCall.LG_Purchase("127.0.0.1", port, "APP", "보석", packet);
		started(com.jaldenix.NLib.LG.ChargeActivity.class);
		// The result depends on the socket exchange with the server thread, so the test waits for
		// the call before asserting it.
		awaitCall(call);
		expect(call);
	}

	/** Bill server stand-in: one loopback client; replies packet type 101 with the result if the request came whole. */
	private static int billServer(byte[] request, int result) throws IOException
	{
		// Port 0 picks a free loopback port. The 10 s accept timeout ends the thread if no client
		// ever connects.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		server.setSoTimeout(10000);
		new Thread(() ->
		{
			// Try-with-resources closes both the client and the listening socket after a single
			// exchange.
			try (ServerSocket s = server; Socket client = s.accept())
			{
				client.setSoTimeout(10000);
				byte[] got = new byte[request.length];
				new DataInputStream(client.getInputStream()).readFully(got);
				// The reply is 12, 101 and then the result if the request matched exactly, or 99
				// if it did not.
				client.getOutputStream().write(ByteBuffer.allocate(12).putInt(12).putInt(101).putInt(Arrays.equals(got, request) ? result : 99).array());
			}
			catch (IOException e)
			{
			}
		}).start();
		return server.getLocalPort();
	}

	/**
	 * Forwards the service calls to a real TCP socket, with a 2 s connect timeout and then a 5 s
	 * read timeout.
	 */
	static class BillSocket extends IBillSocket.Stub
	{
		private Socket m_Socket = new Socket();

		public boolean connect(String appId, String ip, int port)
		{
			if (!"127.0.0.1".equals(ip))
				return false;
			try
			{
				m_Socket.connect(new InetSocketAddress(ip, port), 2000);
				m_Socket.setSoTimeout(5000);
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		}

		public void writeByOffset(byte[] data, int offset, int length) throws RemoteException
		{
			try
			{
				m_Socket.getOutputStream().write(data, offset, length);
			}
			catch (IOException e)
			{
				throw new RemoteException(e.toString());
			}
		}

		/**
		 * Always reads exactly 12 bytes into the start of buffer and returns 12. A buffer shorter
		 * than 12 makes readFully throw IndexOutOfBoundsException.
		 */
		public int readBytes(byte[] buffer) throws RemoteException
		{
			try
			{
				new DataInputStream(m_Socket.getInputStream()).readFully(buffer, 0, 12);
				return 12;
			}
			catch (IOException e)
			{
				throw new RemoteException(e.toString());
			}
		}

		public void close() throws RemoteException
		{
			try
			{
				m_Socket.close();
			}
			catch (IOException e)
			{
			}
		}

		public String getLastErrorMsg()
		{
			return null;
		}
	}

	@Test
	public void lgUPlusPurchaseCancelsOrCompletes()
	{
		// Unpaid, the flow must report cancel -100663296. Paid, it must report completion.
		LGinApp.LG_Purchase("APP", "PID", "GAME01");
		started(LGinApp.class);
		expect("itemChargeCancel(-100663296)");
		LguIAPLib.setPaid(true);
		LGinApp.LG_Purchase("APP", "PID", "GAME01");
		started(LGinApp.class);
		expect("itemChargeComplete()");
	}

	@Test
	public void skPurchaseCancelsCompletesOrReportsTheError()
	{
		NativeCall.SK_Purchase("APP", "PID", "N");
		started(com.jaldenix.NLib.SK.ChargeActivity.class);
		expect("itemChargeCancel(-100663296)");
		IAPActivity.setPaid(true);
		NativeCall.SK_Purchase("APP", "PID", "N");
		com.jaldenix.NLib.SK.ChargeActivity sk = started(com.jaldenix.NLib.SK.ChargeActivity.class);
		expect("itemChargeComplete()");
		// Error code 7 must be reported as -100663296 + 7 = -100663289.
		ReflectionHelpers.<IAPLib.OnClientListener>getField(sk, "mClientListener").onError(7, 0);
		expect("itemChargeError(" + (-100663296 + 7) + ")");
	}

	@Test
	public void samsungPurchaseCancelsCompletesOrFails()
	{
		com.jaldenix.NLib.Samsung.Purchase.purchase("GROUP", "ITEM", "보석", false);
		started(com.jaldenix.NLib.Samsung.Purchase.class);
		// Unpaid, Plasma answers status 100, and the flow must report cancel code 0. Paid, it must
		// report completion and finish the activity.
		expect("itemChargeCancel(0)");
		Plasma.setPaid(true);
		com.jaldenix.NLib.Samsung.Purchase.purchase("GROUP", "ITEM", "보석", false);
		com.jaldenix.NLib.Samsung.Purchase samsung = started(com.jaldenix.NLib.Samsung.Purchase.class);
		expect("itemChargeComplete()");
		assertTrue(samsung.isFinishing());
		// A non-zero status with no item info must be reported as error -1.
		samsung.onPurchaseItemFinished(9, 3, null);
		expect("itemChargeError(-1)");
	}
}
