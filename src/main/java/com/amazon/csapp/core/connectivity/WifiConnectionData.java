package com.amazon.csapp.core.connectivity;

/**
 * Data class for wifi connection information
 */
public class WifiConnectionData {
    /**
     * All fields are final and set only in the constructor.
     */
    private final String ssid;
    private final String macAddress;
    /**
     * From AbstractConnectivityChecker this is 1 to 5: calculateSignalLevel with 5 levels gives 0
     * to 4, plus one.
     */
    private final int signalStrength;
    /**
     * Already includes the unit, e.g. "72 Mbps", so callers should not append it again.
     */
    private final String linkSpeed;
    /**
     * True only when the joined network used WPA key management when the data was captured.
     */
    private final boolean secure;

    /**
     * Constructor that takes in the variants of essential Wifi data
     *
     * @param ssid           SSID of current wifi network
     * @param macAddress     MAC Address of wifi connection
     * @param secure         wifi is secure
     * @param signalStrength signal strength of current wifi network in bars (1-5 scale)
     * @param linkSpeed      link speed of current wifi network in Mbps
     */
    public WifiConnectionData(String ssid, String macAddress, boolean secure, int signalStrength, String linkSpeed) {
        this.ssid = ssid;
        this.macAddress = macAddress;
        this.secure = secure;
        this.signalStrength = signalStrength;
        this.linkSpeed = linkSpeed;
    }

    /**
     * Getter for SSID
     *
     * @return string representation of current wifi network SSID
     */
    public String getSSID() {
        return ssid;
    }

    /**
     * Getter for MAC address
     *
     * @return string representation of current wifi connection MAC address
     */
    public String getMACAddress() {
        return macAddress;
    }

    /**
     * Getter for wifi security
     *
     * @return true if wifi is secure; false otherwise
     */
    public boolean isSecure() {
        return secure;
    }

    /**
     * Getter for signal strength
     *
     * @return integral value of signal strength on range of 1-5, 1 being weakest and 5 being
     * strongest
     */
    public int getSignalStrength() {
        return signalStrength;
    }

    /**
     * Getter for link speed
     *
     * @return string rep of link speed, in Mbps
     */
    public String getLinkSpeed() {
        return linkSpeed;
    }
}
