package com.amazon.csapp.core.kindleconnect;

import com.amazon.csapp.core.connectivity.ConnectivityChecker;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Used to determine if Kindle Connect is available based on the availability of wifi connection.
 */
@Singleton
public class WiFiConnectionKindleConnectCheckerImpl extends AbstractKindleConnectChecker {
    private final ConnectivityChecker connectivity;

    /**
     * Constructor.
     *
     * @param connectivity The connectivity checker
     */
    @Inject
    public WiFiConnectionKindleConnectCheckerImpl(final ConnectivityChecker connectivity) {
        // The check reports NETWORK but only asks whether Wi-Fi is enabled.
        super(KindleConnectCheck.NETWORK);
        this.connectivity = connectivity;
    }

    @Override
    public boolean check() {
        return connectivity.isWifiEnabled();
    }
}
