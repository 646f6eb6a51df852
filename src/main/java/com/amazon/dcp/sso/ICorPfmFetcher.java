/*
 * Defines a Binder interface with one call that takes two strings and returns a
 * ReturnValueOrError, plus the service-side Stub and the client-side Proxy. Proxy writes the
 * interface token and both strings, then transacts. Stub's onTransact reads them back in the same
 * order, calls fetchCorPfm, and replies with a no-exception marker, a presence flag and the
 * parcelled result. asInterface picks between calling the object directly and wrapping the binder
 * in Proxy.
 */
package com.amazon.dcp.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ICorPfmFetcher extends IInterface
{
	abstract class Stub extends Binder implements ICorPfmFetcher
	{
		private static final String DESCRIPTOR = "com.amazon.dcp.sso.ICorPfmFetcher";
		static final int TRANSACTION_fetchCorPfm = IBinder.FIRST_CALL_TRANSACTION;
		
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static ICorPfmFetcher asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// queryLocalInterface is non-null only when the Stub lives in this process, so calls
			// then skip parcel marshalling.
			if (iin != null && (iin instanceof ICorPfmFetcher))
				return (ICorPfmFetcher) iin;
			
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_fetchCorPfm:
				{
					// Rejects the transaction when the leading token written by Proxy does not
					// equal DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					String accountType = data.readString();
					String accountName = data.readString();
					ReturnValueOrError result = fetchCorPfm(accountType, accountName);
					reply.writeNoException();			
					// The 1/0 flag lets a null result cross the process boundary; Proxy reads it
					// before deciding whether to unparcel.
					if (result != null) 
					{
						reply.writeInt(1);
						result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else
					{
						reply.writeInt(0);
					}
					return true;
				}
			}
			// Codes other than these two go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements ICorPfmFetcher
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			public IBinder asBinder()
			{
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public ReturnValueOrError fetchCorPfm(String accountType, String accountName) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				ReturnValueOrError toReturn = null;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(accountType);
					data.writeString(accountName);
					mRemote.transact(TRANSACTION_fetchCorPfm, data, reply, 0);
					// Rethrows any exception the remote side wrote in place of writeNoException.
					reply.readException();
					int haveResult = reply.readInt();
					if (haveResult != 0)
					{
						toReturn = ReturnValueOrError.CREATOR.createFromParcel(reply);
					}
				}
				finally
				{
					// Runs even when transact or readException throws, so both pooled parcels are
					// always returned.
					reply.recycle();
					data.recycle();
				}
				return toReturn;
			}
			
		}
	}
	ReturnValueOrError fetchCorPfm(String accountTypeId, String dmsEntityId) throws RemoteException;

}
