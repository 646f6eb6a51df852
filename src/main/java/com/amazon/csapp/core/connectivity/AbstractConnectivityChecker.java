package com.amazon.csapp.core.connectivity;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Base class for ConnectivityCheckers
 */
public abstract class AbstractConnectivityChecker implements ConnectivityChecker {

    /**
     * Indicator to note signal strength value. We will divide signal strength to five such that
     * 1 is weak signal. 5 is excellent signal strength.
     */
    private static final int SIGNAL_STRENGTH_BARS = 5;
    /**
     * Used only by getWifiConnectionData; subclasses that need a Context keep their own reference.
     */
    private final Context context;
    /**
     * Load the context
     *
     * @param context the Context to load
     */
    public AbstractConnectivityChecker(Context context) {
        this.context = context;
    }

    @Override
    public abstract boolean isConnectionEnabled();

    @Override
    public abstract boolean isWifiEnabled();

    @Override
    public abstract boolean isMobileDataEnabled();

    @Override
    public abstract boolean isAirplaneModeEnabled();

    @Override
    public abstract boolean isSimEnabled();

    @Override
    public abstract boolean isWalledGardenConnection();

    @Override
    public WifiConnectionData getWifiConnectionData() {
        // Stays null when there is no WifiManager, wifi is off, or no connection info exists, as
        // the interface allows.
        WifiConnectionData data = null;
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMan != null && wifiMan.isWifiEnabled()) {
            WifiInfo connectionInfo = wifiMan.getConnectionInfo();
            if (connectionInfo != null) {
                String SSID = connectionInfo.getSSID();
                String macAddress = connectionInfo.getMacAddress();
                // Secure (WPA) when the supplicant state is COMPLETED and the joined network's
                // saved configuration uses a key management other than NONE (open or WEP).
                boolean secure = false;
                final List<WifiConfiguration> configs = wifiMan.getConfiguredNetworks();
                if (configs != null && connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    for (WifiConfiguration config : configs) {
                        secure |= config.networkId == connectionInfo.getNetworkId()
                                && !config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE);
                    }
                }

                // calculate signal strength on scale of 1 to 5 with 5 typically being most
                // excellent
                int signalStrength = 1 + WifiManager.calculateSignalLevel(connectionInfo.getRssi(), SIGNAL_STRENGTH_BARS);
                // The unit is appended here, so 72 becomes "72 Mbps" and the number is not kept
                // separately.
                String linkSpeed = connectionInfo.getLinkSpeed() + " Mbps";
                data = new WifiConnectionData(SSID, macAddress, secure, signalStrength, linkSpeed);
            }
        }
        return data;
    }

}
