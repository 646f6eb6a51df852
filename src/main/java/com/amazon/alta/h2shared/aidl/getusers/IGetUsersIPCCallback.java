/*
 * Carries one GetUsersResponse from the household service to the requesting client over Binder. A
 * caller in another process gets a Proxy from asInterface and calls onResult, which writes the
 * interface token, a presence flag and the parcelled response into a one-way transaction. The
 * client's Stub subclass receives it in onTransact, checks the token, rebuilds the response and
 * calls its own onResult. The Proxy's write order and the Stub's read order must stay in step, as
 * must the descriptor and transaction code.
 */
package com.amazon.alta.h2shared.aidl.getusers;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the household service returns a GetUsersResponse. Like the service
 * calls, onResult is one-way across processes.
 */
public interface IGetUsersIPCCallback extends IInterface
{
    void onResult(GetUsersResponse response) throws RemoteException;

    /**
     * Client-side base class: a new Stub per request, passed to the service as a binder.
     */
    public static abstract class Stub extends Binder implements IGetUsersIPCCallback
    {
        private static final String DESCRIPTOR = "com.amazon.alta.h2shared.aidl.getusers.IGetUsersIPCCallback";
        /**
         * This is the single call code, which the Proxy sends and onTransact switches on.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub()
        {
            // Attaching under the descriptor lets queryLocalInterface return this object, so a
            // caller in the same process uses it directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder of this process gives the local object, any other
         * a Proxy.
         */
        public static IGetUsersIPCCallback asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGetUsersIPCCallback)
            {
                return (IGetUsersIPCCallback) local;
            }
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
                // The reply names the interface, so a peer can check what this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // A token that does not match throws SecurityException before any response
                    // bytes are read.
                    data.enforceInterface(DESCRIPTOR);
                    // Presence flag, then the body, as the proxy writes it.
                    GetUsersResponse response = data.readInt() != 0 ? GetUsersResponse.CREATOR.createFromParcel(data) : null;
                    this.onResult(response);
                    return true;
                }
                default:
                    // Binder's default handling takes any code this switch does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetUsersIPCCallback
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public void onResult(GetUsersResponse response) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    // The token is written first, matching the enforceInterface call that starts
                    // the read.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Null is sent as flag 0 with no body; onTransact maps it back to null.
                    if (response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Under FLAG_ONEWAY, transact does not wait for the client's handler, so no
                    // reply parcel is needed.
                    mRemote.transact(TRANSACTION_onResult, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled parcel even when the write or
                    // transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
