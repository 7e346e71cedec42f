/*
 * Stand-in for the Android Market app's billing service interface (stubs/, not the real one): the
 * interface and a local Stub only, no remote proxy; a test binds its own implementation in the
 * same process.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface
{
	Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	public static abstract class Stub extends Binder implements IMarketBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IMarketBillingService asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IMarketBillingService)
			{
				return (IMarketBillingService) local;
			}
			return null;
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
