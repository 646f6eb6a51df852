package com.amazon.csapp.connectivity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This class is the implementation of {@link CSConnectivityManager}, which
 * abstracts the functionality of ConnectivityManager.
 */
public class CSConnectivityManagerImpl implements CSConnectivityManager {

	private final ConnectivityManager conMan;

	/**
	 * @param conMan
	 *            the {@link ConnectivityManager} to abstract
	 */
	public CSConnectivityManagerImpl(ConnectivityManager conMan) {
		this.conMan = conMan;
	}

	@Override
	public boolean isConnected(NetworkType type) {
		final NetworkInfo networkInfo = conMan.getNetworkInfo(type.getConnectivityManagerType());
		// getNetworkInfo returns null for a type the device does not support. That case is
		// reported as not connected instead of throwing.
		return (networkInfo == null) ? false : networkInfo.isConnected();
	}
}
