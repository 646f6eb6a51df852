/*
 * Answers whether one network type is connected by asking the injected Android
 * ConnectivityManager, and is provided as a single shared instance through javax.inject.
 */
package com.amazon.csapp.core.connectivity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manager that handles discovering network information about the device.
 */
@Singleton
public class CSConnectivityManagerImpl implements CSConnectivityManager {
    private final ConnectivityManager conMan;

    @Inject
    public CSConnectivityManagerImpl(ConnectivityManager conMan) {
        this.conMan = conMan;
    }

    @Override
    public boolean isConnected(NetworkType networkType) {
        NetworkInfo networkInfo = conMan.getNetworkInfo(networkType.getConnectivityManagerType());
        // A type the platform returns no NetworkInfo for counts as not connected, so callers get
        // false rather than null.
        return networkInfo == null ? false : networkInfo.isConnected();
    }
}
