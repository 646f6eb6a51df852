/*
 * Reports whether a network is available for the NETWORK check. When the user's mobile data
 * preference is on, any enabled connection counts; otherwise only Wifi does. The result is
 * recomputed on each call from the injected connectivity checker and user preferences, and nothing
 * is cached.
 */
package com.amazon.csapp.core.kindleconnect;

import android.util.Log;

import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.utils.LogUtilities;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Verifies network connectivity: any connection if the user allows mobile
 * data, otherwise Wifi only.
 */
@Singleton
public class AnyNetworkConnectionKindleConnectCheckerImpl extends AbstractKindleConnectChecker {

    private static final String TAG = LogUtilities.getTag(AnyNetworkConnectionKindleConnectCheckerImpl.class);

    private final ConnectivityChecker connectivity;
    private final UserPreferences preferences;

    @Inject
    public AnyNetworkConnectionKindleConnectCheckerImpl(ConnectivityChecker connectivityChecker, UserPreferences userPreferences) {

        super(KindleConnectCheck.NETWORK);
        this.connectivity = connectivityChecker;
        this.preferences = userPreferences;
    }

    @Override
    public boolean check() {
        boolean isNetworkAvailable;

        // The preference is read on every check, so a change by the user takes effect on the next
        // call without recreating this singleton.
        if (preferences.getPreference(UserPreferences.Preference.KINDLE_CONNECT_MOBILE_DATA)) {
            Log.d(TAG, "check : preference is to use WAN");
            isNetworkAvailable = connectivity.isConnectionEnabled();
        }
        else {
            Log.d(TAG, "check : preference is to not use WAN hence returning wifi status");
            isNetworkAvailable = connectivity.isWifiEnabled();
        }

        return isNetworkAvailable;
    }
}
