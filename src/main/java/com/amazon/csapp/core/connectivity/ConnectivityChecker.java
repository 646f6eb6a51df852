package com.amazon.csapp.core.connectivity;

/**
 * Common interface for classes used to verify the status of wifi and mobile data connectivity
 * of the device.
 */
public interface ConnectivityChecker {

    /**
     * Tests whether wifi is currently enabled
     *
     * @return true, if and only if wifi is enabled; false otherwise
     */
    boolean isWifiEnabled();

    /**
     * Tests whether mobile data is currently enabled or connection is established via mobile data
     *
     * @return true, if and only if mobile data is enabled; false otherwise
     */
    boolean isMobileDataEnabled();

    /**
     * Tests whether airplane mode is currently enabled
     *
     * @return true, if and only if airplane mode is enabled; false otherwise
     */
    boolean isAirplaneModeEnabled();

    /**
     * Tests whether SIM card is present
     *
     * @return true, if and only if SIM card is enabled; false otherwise
     */
    boolean isSimEnabled();

    /**
     * Tests whether walled garden is currently in use
     *
     * @return true, if and only if walled garden is enabled; false otherwise
     */
    boolean isWalledGardenConnection();

    /**
     * Tests whether network connection is enabled.
     *
     * @return true, if and only if wifi or mobile data is enabled
     */
    boolean isConnectionEnabled();

    /**
     * Returns WifiConnectionData with relevant wifi connection information
     *
     * @return WifiConnectionData object, or null if no wifi connection
     */
    WifiConnectionData getWifiConnectionData();

}
