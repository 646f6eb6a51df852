package com.amazon.csapp.connectivity;

import android.net.ConnectivityManager;

/**
 * This class abstracts the functionality of android.net.ConnectivityManager.
 */
public interface CSConnectivityManager {

	/**
	 * This enum abstracts the concept of a ConnectivityManager network type,
	 * defining only the types that are checked.
	 */
	public enum NetworkType {
		/**
		 * Only wifi and mobile are mapped. Each constant carries its ConnectivityManager integer,
		 * so other network types cannot be queried through this interface.
		 */
		TYPE_WIFI(ConnectivityManager.TYPE_WIFI), TYPE_MOBILE(ConnectivityManager.TYPE_MOBILE);

		private final int mappedType;

		private NetworkType(int mapTo) {
			mappedType = mapTo;
		}

		/**
		 * @return the ConnectivityManager type constant of this network type
		 */
		public final int getConnectivityManagerType() {
			return mappedType;
		}
	}

	/**
	 * @param type
	 *            the network type for which to check device connectivity
	 * @return true if the network type is available to the device and the
	 *         device is currently connected, and false otherwise
	 */
	public boolean isConnected(NetworkType type);
}
