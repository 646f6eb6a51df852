/*
 * Reacts to Kindle Connect events: a close finishes the held activity if there is one, and a
 * restart reruns the device status check with the given callback. The activity can be replaced
 * through setActivity, which the constructor also uses to store its argument.
 */
package com.amazon.csapp.core.kindleconnect;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KindleConnectEventHandlerImpl implements KindleConnectEventHandler {

    private final KindleConnect kindleConnect;
    private Activity activity;

    @Inject
    public KindleConnectEventHandlerImpl(Activity activity, KindleConnect kindleConnect) {
        setActivity(activity);
        this.kindleConnect = kindleConnect;
    }

    @Override
    public void handleKindleConnectCloseEvent() {
        if (activity != null){
            activity.finish();
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleKindleConnectRestartEvent(KindleConnectCheckCallback callback) {
        this.kindleConnect.checkDeviceStatus(callback);
    }
}
