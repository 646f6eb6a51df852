package com.amazon.csapp.connectivity;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * This is an abstract implementation of ConnectivityChecker that implements the
 * functionality of the getWifiConnectionData method by using a WifiManager
 * instance to load the connection data.
 */
public abstract class AbstractConnectivityChecker implements ConnectivityChecker {

	private static final int SIGNAL_STRENGTH_BARS = 5;

	private final Context context;

	/**
	 * @param context
	 *            the current Android Context
	 */
	public AbstractConnectivityChecker(Context context) {
		this.context = context;
	}

	@Override
	public abstract boolean isConnectionEnabled();

	@Override
	public abstract boolean isWifiEnabled();

	@Override
	public WifiConnectionData getWifiConnectionData() {
		final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		final WifiConnectionData wifiConnectionData;
		// This returns null when there is no WifiManager, when wifi is off, or when there is no
		// connection info, so callers must handle null.
		if (wifiManager != null && wifiManager.isWifiEnabled()) {
			final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			if (connectionInfo != null) {
				final String ssid = connectionInfo.getSSID();
				final String mac = connectionInfo.getMacAddress();
				// Secure (WPA) when the supplicant state is COMPLETED and the joined network's saved
				// configuration uses a key management other than NONE (open or WEP).
				boolean isSecure = false;
				final List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
				if (configs != null && connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
					for (WifiConfiguration config : configs) {
						isSecure |= config.networkId == connectionInfo.getNetworkId()
								&& !config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE);
					}
				}
				// calculateSignalLevel returns 0 to 4 for five levels, so adding 1 gives 1 to 5.
				// For example, the strongest level 4 becomes 5.
				final int signalStrength = WifiManager.calculateSignalLevel(connectionInfo.getRssi(),
						SIGNAL_STRENGTH_BARS) + 1;
				// The link speed is turned into display text, for example 54 becomes "54 Mbps".
				final String linkSpeed = connectionInfo.getLinkSpeed() + " Mbps";
				wifiConnectionData = new WifiConnectionData(ssid, mac, isSecure, signalStrength, linkSpeed);
			} else {
				wifiConnectionData = null;
			}
		} else {
			wifiConnectionData = null;
		}
		return wifiConnectionData;
	}
}
