package com.amazon.alta.h2contracts;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.amazon.alta.h2shared.aidl.IH2ClientService;
import com.amazon.alta.h2shared.models.H2Response;
import com.amazon.alta.h2shared.models.IH2Callback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One request to the household client service. The subclass makes the call and builds the IPC
 * callback; the response, or the death response if the service dies first, is handed to the
 * client callback once, on the main thread.
 *
 * @param <CB> IPC callback type the service answers through
 * @param <RSP> response type the client callback receives
 */
public abstract class AbstractServiceCallHelper<CB, RSP extends H2Response> {

    private final IH2Callback<RSP> mCallback;
    private final Looper mCallerLooper;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean mDelivered = new AtomicBoolean(false);
    private IBinder mServiceBinder;

    private final IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            postOnMainThread(getDeathResponse());
        }
    };

    /**
     * @param callback client callback; may be null when the caller wants no result
     */
    public AbstractServiceCallHelper(final IH2Callback<RSP> callback) {
        mCallback = callback;
        // Null on a thread without a looper.
        mCallerLooper = Looper.myLooper();
    }

    public abstract void performServiceCall(IH2ClientService service, CB callback) throws RemoteException;

    /**
     * @return a new IPC callback for this request, which passes the response to postOnMainThread
     */
    public abstract CB getIPCCallback();

    /**
     * @return the failure delivered when the service dies before answering
     */
    public abstract RSP getDeathResponse();

    /**
     * Hands the response to the client callback on the main thread. Only the first response of
     * this request is delivered.
     */
    protected final void postOnMainThread(final RSP response) {
        if (!mDelivered.compareAndSet(false, true)) {
            return;
        }
        unlinkDeathRecipient();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onResult(response);
                }
            }
        });
    }

    final synchronized void linkDeathRecipient(final IH2ClientService service) throws RemoteException {
        unlinkDeathRecipient();
        final IBinder binder = service.asBinder();
        binder.linkToDeath(mDeathRecipient, 0);
        mServiceBinder = binder;
    }

    final Looper getCallerLooper() {
        return mCallerLooper;
    }

    private synchronized void unlinkDeathRecipient() {
        if (mServiceBinder != null) {
            mServiceBinder.unlinkToDeath(mDeathRecipient, 0);
            mServiceBinder = null;
        }
    }
}
