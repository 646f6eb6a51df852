// Stand-in for the device SSO's blocking bound-service helper: a small working replacement, not the
// real platform. run() binds, waits for the connection, calls useService on the calling (background)
// thread, then unbinds.
package com.amazon.dcp.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

abstract class SyncBoundServiceCaller {
    private final Context context;
    private final Intent intent;
    private final int flags;

    SyncBoundServiceCaller(Context context, Intent intent, int flags) {
        this.context = context;
        this.intent = intent;
        this.flags = flags;
    }

    protected abstract void useService(IBinder binder);

    void run(long timeout, TimeUnit unit) {
        final CountDownLatch connected = new CountDownLatch(1);
        final AtomicReference<IBinder> binder = new AtomicReference<IBinder>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder.set(service);
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(intent, connection, flags)) {
            return;
        }
        try {
            if (connected.await(timeout, unit)) {
                useService(binder.get());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            context.unbindService(connection);
        }
    }
}
