/*
 * Binds the app to one fixed remote service component and hands out its binder interface to
 * callers. One shared instance holds the application context, the current ServiceConnection and
 * the service interface, and a non-null interface is what counts as connected. openConnection
 * binds and waits for the connected callback to store the interface. ensureConnection refuses the
 * main thread and opens a connection only when none exists. ensureAndCallService either calls the
 * service directly, connects on a new thread, or connects inline and then calls.
 */
package com.amazon.alta.h2contracts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.alta.h2shared.aidl.IH2ClientService;
import com.amazon.alta.h2shared.models.H2Response;
import com.amazon.alta.h2shared.utils.NotifyFuture;
import com.amazon.alta.h2shared.utils.Utils;

public final class ConnectionManager {

    /**
     * Created lazily under the class lock in getInstance, so every caller shares one connection.
     */
    private static ConnectionManager mInstance;
    private static final String TAG = Utils.getTag(ConnectionManager.class);

    /**
     * Set only in onServiceConnected and cleared in closeConnection; isConnected and
     * ensureAndCallService rely on its nullness.
     */
    private IH2ClientService mService;
    private final Context mAppContext;
    private ServiceConnection mServiceConnection;

    private ConnectionManager(Context context) {
        // After the first call, getInstance ignores its argument, so the first caller's context
        // serves every later caller.
        this.mAppContext = context.getApplicationContext();
    }

    public static synchronized ConnectionManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ConnectionManager(context);
        }
        return mInstance;
    }

    /**
     * Replaces mServiceConnection on each call and blocks the calling thread until the service
     * connects or binding fails.
     */
    public final boolean openConnection() {
        final NotifyFuture<Boolean> future = new NotifyFuture<Boolean>();

        // First, create the connection object
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                Log.d(TAG, "Connection opened");
                mService = IH2ClientService.Stub.asInterface(service);
                // Releases the future.get wait in openConnection with a true result.
                future.notify(Boolean.TRUE);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Clears mService so the next ensureConnection binds again.
                closeConnection();
            }
        };

        // Second, open the connection
        Intent serviceIntent = new Intent(IH2ClientService.class.getName());
        // The explicit component makes the intent resolve only to that package's service.
        serviceIntent.setComponent(new ComponentName("com.amazon.alta.h2clientservice",
                "com.amazon.alta.h2clientservice.H2ClientService"));
        boolean bindResult = mAppContext.bindService(serviceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
        if (bindResult) {
            Log.d(TAG, "Service bound.");

            // Wait for the connection opened call above to actually be called.
            return future.get();
        } else {
            Log.e(TAG, "Failed to bind to service.");
            return false;
        }
    }

    public final synchronized boolean ensureConnection() {
        // Connection callbacks arrive on the main thread, so waiting for them there in
        // openConnection would never finish.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new RuntimeException("Cannot call ensureConnection on Main thread.");
        } else if (mService == null) {
            return openConnection();
        }
        return true;
    }

    public final void closeConnection() {
        if (mServiceConnection != null) {
            mAppContext.unbindService(mServiceConnection);
            mServiceConnection = null;
            mService = null;
            Log.d(TAG, "Connection closed.");
        } else {
            Log.d(TAG, "Connection was already closed.");
        }
    }

    public final <CB, RSP extends H2Response> void ensureAndCallService(final AbstractServiceCallHelper<CB, RSP> helper) {
        try {
            if (mService != null) {
                helper.linkDeathRecipient(mService);
                helper.performServiceCall(mService, helper.getIPCCallback());
            } else if (Looper.getMainLooper().equals(helper.getCallerLooper())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (ensureConnection()) {
                            try {
                                // Reads the field once, because closeConnection may clear it
                                // between the null check and the call.
                                final IH2ClientService service = mService;
                                if (service != null) {
                                    helper.linkDeathRecipient(service);
                                    helper.performServiceCall(service, helper.getIPCCallback());
                                }
                            } catch (RemoteException e) {
                                // On this thread a failure is only logged, and the helper's
                                // callback is not invoked here.
                                Log.e(TAG, "RemoteException occurred when calling service " +
                                        "through IPC on background thread.");
                            }
                        }
                    }
                }).start();
            } else if (ensureConnection()) {
                // Same single read as the background path, for the same reason.
                final IH2ClientService service = mService;
                if (service != null) {
                    helper.linkDeathRecipient(service);
                    helper.performServiceCall(service, helper.getIPCCallback());
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException occurred when trying to call service through IPC.");
        }
    }

    public final boolean isConnected() {
        return mService != null;
    }

    public final IH2ClientService getService() {
        return this.mService;
    }
}
