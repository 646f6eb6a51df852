// Stand-in for the device SSO's component information binder interface: a small working replacement,
// not the real platform.
package com.amazon.dcp.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISSOComponentInformationProvider extends IInterface {
    String getComponentVersion() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one never calls attachInterface and has no onTransact,
     * so asInterface wraps even a local Stub in a Proxy.
     */
    abstract class Stub extends Binder implements ISSOComponentInformationProvider {
        private static final String DESCRIPTOR = "com.amazon.dcp.sso.ISSOComponentInformationProvider";
        static final int TRANSACTION_getComponentVersion = IBinder.FIRST_CALL_TRANSACTION;

        public static ISSOComponentInformationProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISSOComponentInformationProvider
                    ? (ISSOComponentInformationProvider) local : new Proxy(obj);
        }

        private static class Proxy implements ISSOComponentInformationProvider {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getComponentVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getComponentVersion, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
