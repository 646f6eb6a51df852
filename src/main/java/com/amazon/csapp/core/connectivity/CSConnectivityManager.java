package com.amazon.csapp.core.connectivity;

import android.net.ConnectivityManager;

/**
 * Manager that handles discovering network information about the device.
 */

public interface CSConnectivityManager {

    /**
     * The types of this manager can check for
     */
    public enum NetworkType {
        /**
         * Each constant carries the matching ConnectivityManager type so it can be passed straight
         * to the platform.
         */
        TYPE_WIFI(ConnectivityManager.TYPE_WIFI),
        TYPE_MOBILE(ConnectivityManager.TYPE_MOBILE);


        /**
         * The int passed to ConnectivityManager.getNetworkInfo.
         */
        private final int mappedType;

        private NetworkType(int mapTo) {
            mappedType = mapTo;
        }

        public final int getConnectivityManagerType() {
            return mappedType;
        }
    }

    /**
     * Check if a certain network type is turned on.
     *
     * @param type type of receiver to check if enabled
     * @return true if type is enabled
     */
    public boolean isConnected(NetworkType type);
}
