// Stand-in for the device platform's bound-service helper: a small working replacement, not the real
// platform. call() binds; useService runs when the service connects; unbind() releases it.
package com.amazon.dcp.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public abstract class BoundServiceCaller {
    private final Context context;
    private final Intent intent;
    private final int flags;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                useService(service);
            } catch (RemoteException e) {
                Log.e(BoundServiceCaller.class.getName(), "Service call failed", e);
                unbind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    protected BoundServiceCaller(Context context, Intent serviceIntent, int bindFlags) {
        this.context = context;
        this.intent = serviceIntent;
        this.flags = bindFlags;
    }

    protected abstract void useService(IBinder service) throws RemoteException;

    /** @return whether the service could be bound */
    public synchronized boolean call() {
        bound = context.bindService(intent, connection, flags);
        return bound;
    }

    protected synchronized void unbind() {
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
    }
}
