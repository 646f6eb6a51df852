package com.amazon.csapp.connectivity;

/**
 * This interface specifies the methods that must be implemented in order to
 * check the Wifi connection status of the device.
 */
public interface ConnectivityChecker {

	/**
	 * @return true if any connection type is available and enabled on the
	 *         device, and false otherwise.
	 */
	boolean isConnectionEnabled();

	/**
	 * @return true if wifi is available and enabled on the device, and false
	 *         otherwise.
	 */
	boolean isWifiEnabled();

	/**
	 * @return connection data about the active wifi connection, or null if
	 *         wifi is disabled
	 */
	WifiConnectionData getWifiConnectionData();
}
