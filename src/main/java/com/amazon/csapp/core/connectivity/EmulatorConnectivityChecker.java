/*
 * Gives fixed answers for emulators. Every check reports a working connection with wifi, mobile
 * data and a SIM available, while airplane mode and walled garden report false. Wifi details still
 * come from the base class's real WifiManager query.
 */
package com.amazon.csapp.core.connectivity;

import android.content.Context;

import javax.inject.Singleton;

/**
 * Concrete implementation of the ConnectivityChecker interface for emulators. By default,
 * all services are enabled.
 */

@Singleton
public class EmulatorConnectivityChecker extends AbstractConnectivityChecker {

    public EmulatorConnectivityChecker(Context context) {
        super(context);
    }

    @Override
    public boolean isConnectionEnabled() {
        return true;
    }

    @Override
    public boolean isWifiEnabled() {
        return true;
    }

    @Override
    public boolean isMobileDataEnabled() {
        return true;
    }

    @Override
    public boolean isAirplaneModeEnabled() {
        return false;
    }

    @Override
    public boolean isSimEnabled() {
        return true;
    }

    @Override
    public boolean isWalledGardenConnection() {
        return false;
    }
}
