/*
 * Stand-in for the LG U+ billing socket service interface, a service that lives in another app
 * (stubs/, not the real one): the interface and a local Stub only, no remote proxy; a test binds
 * its own implementation in the same process.
 */
package com.lguplus.common.bill;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBillSocket extends IInterface
{
	boolean connect(String appId, String ip, int port) throws RemoteException;

	void writeByOffset(byte[] data, int offset, int length) throws RemoteException;

	int readBytes(byte[] buffer) throws RemoteException;

	void close() throws RemoteException;

	String getLastErrorMsg() throws RemoteException;

	public static abstract class Stub extends Binder implements IBillSocket
	{
		private static final String DESCRIPTOR = "com.lguplus.common.bill.IBillSocket";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IBillSocket asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IBillSocket)
			{
				return (IBillSocket) local;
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
