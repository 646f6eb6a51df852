package com.amazon.csapp.connectivity;

import android.content.Context;

/**
 * This class is used when checking the network connection from an emulator.
 */
public class EmulatorConnectivityChecker extends AbstractConnectivityChecker {

	/**
	 * @param context
	 *            the current Android Context
	 */
	public EmulatorConnectivityChecker(Context context) {
		super(context);
	}

	/**
	 * @return true
	 */
	@Override
	public boolean isConnectionEnabled() {
		// This always returns true so connectivity-gated code runs in an emulator.
		// getWifiConnectionData still queries the real WifiManager.
		return true;
	}

	/**
	 * @return true
	 */
	@Override
	public boolean isWifiEnabled() {
		return true;
	}
}
