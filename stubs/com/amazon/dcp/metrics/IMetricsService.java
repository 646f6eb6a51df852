// Stand-in for the device's metrics service binder interface: a small working replacement, not the
// real platform.
package com.amazon.dcp.metrics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IMetricsService extends IInterface {
    boolean sendCrashReport(ParcelFileDescriptor report, String domain) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one never calls attachInterface and has no onTransact,
     * so asInterface wraps even a local Stub in a Proxy, and unless a subclass overrides
     * onTransact its calls go unhandled.
     */
    abstract class Stub extends Binder implements IMetricsService {
        private static final String DESCRIPTOR = "com.amazon.dcp.metrics.IMetricsService";
        static final int TRANSACTION_sendCrashReport = IBinder.FIRST_CALL_TRANSACTION;

        public static IMetricsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMetricsService ? (IMetricsService) local : new Proxy(obj);
        }

        private static class Proxy implements IMetricsService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean sendCrashReport(ParcelFileDescriptor report, String domain) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (report != null) {
                        data.writeInt(1);
                        report.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(domain);
                    remote.transact(TRANSACTION_sendCrashReport, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
