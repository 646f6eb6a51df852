package com.amazon.csapp.connectivity;

/**
 * Represents data from the currently active Wifi connection, if there is one.
 */
public class WifiConnectionData {

	/**
	 * This is an immutable snapshot taken when the object is built. It does not follow later
	 * changes to the connection.
	 */
	private final String ssid;
	private final String macAddress;
	private final boolean secure;
	private final int signalStrength;
	private final String linkSpeed;

	public WifiConnectionData(String ssid, String macAddress, boolean secure, int signalStrength, String linkSpeed) {
		this.ssid = ssid;
		this.macAddress = macAddress;
		this.secure = secure;
		this.signalStrength = signalStrength;
		this.linkSpeed = linkSpeed;
	}

	public String getSSID() {
		return ssid;
	}

	public String getMACAddress() {
		return macAddress;
	}

	/**
	 * @return true if the Wifi connection is secured, and false otherwise
	 */
	public boolean isSecure() {
		return secure;
	}

	/**
	 * The value runs from 1 to 5 when built by AbstractConnectivityChecker.
	 */
	public int getSignalStrength() {
		return signalStrength;
	}

	/**
	 * This is already formatted for display, such as "54 Mbps", not a number.
	 */
	public String getLinkSpeed() {
		return linkSpeed;
	}
}
