package com.amazon.csapp.connectivity;

import android.content.Context;

/**
 * This class is used to check the network connection of the device.
 */
public class DeviceConnectivityChecker extends AbstractConnectivityChecker {

	private final CSConnectivityManager conMan;

	/**
	 * @param conMan
	 *            the CSConnectivityManager to use for this connectivityChecker
	 * @param context
	 *            the current Android Context
	 */
	public DeviceConnectivityChecker(CSConnectivityManager conMan, Context context) {
		super(context);

		this.conMan = conMan;
	}

	/**
	 * @return true if a connection is available and enabled on the device, and
	 *         false otherwise.
	 */
	@Override
	public boolean isConnectionEnabled() {
		// A null manager reports no connection. Either wifi or mobile counts, and mobile is
		// checked only when wifi is not connected.
		return conMan != null
				&& (conMan.isConnected(CSConnectivityManager.NetworkType.TYPE_WIFI) || conMan
						.isConnected(CSConnectivityManager.NetworkType.TYPE_MOBILE));
	}

	/**
	 * @return true if Wifi is available and enabled on the device, and false
	 *         otherwise.
	 */
	@Override
	public boolean isWifiEnabled() {
		// "Enabled" here means actually connected over wifi, not just that the wifi radio is on.
		return conMan != null && conMan.isConnected(CSConnectivityManager.NetworkType.TYPE_WIFI);
	}
}
