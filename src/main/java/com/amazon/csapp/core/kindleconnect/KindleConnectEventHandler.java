package com.amazon.csapp.core.kindleconnect;

import android.app.Activity;

/**
 * Ties Kindle Connect close and restart events to an activity, which may be null; then close does
 * nothing.
 */
public interface KindleConnectEventHandler {

    /**
     * Handles a KindleConnect close event by finishing the activity, if one
     * is set.
     */
    public void handleKindleConnectCloseEvent();

    /**
     * Handles a KindleConnect restart event by re-running the device status
     * check.
     *
     * @param callback the callback for the device status check
     */
    public void handleKindleConnectRestartEvent(KindleConnectCheckCallback callback);

    /**
     * Sets the activity to this handler so that it can finish that activity
     * when KindleConnect is closed.
     *
     * @param activity the activity to finish on close
     */
    public void setActivity(Activity activity);
}
