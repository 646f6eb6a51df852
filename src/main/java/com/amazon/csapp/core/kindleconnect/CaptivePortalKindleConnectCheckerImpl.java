/*
 * Passes the CAPTIVE_PORTAL check unless Wifi is enabled and the connection is detected as a
 * walled garden.
 */
package com.amazon.csapp.core.kindleconnect;

import android.util.Log;

import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.utils.LogUtilities;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Fails when a Wifi connection is detected as a walled garden (captive portal).
 */
@Singleton
public class CaptivePortalKindleConnectCheckerImpl extends AbstractKindleConnectChecker {
    private static final String TAG = LogUtilities.getTag(CaptivePortalKindleConnectCheckerImpl.class);
    private final ConnectivityChecker connectivity;

    @Inject
    public CaptivePortalKindleConnectCheckerImpl(final ConnectivityChecker connectivityChecker) {
        super(KindleConnectCheck.CAPTIVE_PORTAL);
        this.connectivity = connectivityChecker;
    }

    @Override
    public boolean check() {
        // Defaults to passing, so with Wifi off (for example, mobile data only) the check succeeds
        // without probing for a walled garden.
        boolean isConnectivted = true;
        if (connectivity.isWifiEnabled()) {
            final boolean isWalledGardenConnection = connectivity.isWalledGardenConnection();
            Log.d(TAG, "Captive portal connectivity :" + isWalledGardenConnection);
            // The result is inverted: a walled-garden connection gives false, which makes the
            // check fail.
            isConnectivted = (!isWalledGardenConnection);
        }
        return isConnectivted;
    }
}
