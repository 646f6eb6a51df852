package com.amazon.csapp.core.kindleconnect;

import com.amazon.csapp.core.intent.IntentData;

/**
 * Bridge to kindle connect for managing the state of the service, checking
 * the service before a call, or launching the service.
 *
 */
public interface KindleConnect {

    /**
     * KC package name
     */
    String KINDLE_CONNECT_PACKAGE = "com.amazon.ods.kindleconnect";

    /**
     * Sets whether a launch is imminent.
     */
    void setLaunchImminent(final boolean force);

    /**
     * Launches Kindle Connect.
     *
     * @param callback the caller callback instance for post-checks.
     */
    void launch(KindleConnectCheckCallback callback);

    /**
     * Checks the KindleConnect status of the device.
     * @param callback - To indicate to the caller success or failure.
     */
    void checkDeviceStatus(KindleConnectCheckCallback callback);

    /**
     * Communicate with server to find out the current status of Kindle Connect service
     */
    void checkServiceStatus(final KindleConnectCheckCallback callback);

    /**
     * Communicate with server to find out the current status of Kindle Connect service
     */
    void checkServiceStatus(final KindleConnectCheckCallback callback, final IntentData intentData);

    /**
     * Used to check whether KC follow up prompt should be displayed or not.
     */
    boolean showKindleConnect();

    /**
     * Used to send KC video enabled preference.
     */
    void sendVideoEnabledPreference(final boolean useWifiOnlyVideo);
}
