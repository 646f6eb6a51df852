package com.amazon.csapp.utils;

import android.content.pm.PackageManager;

/**
 * Common utility functions and constants.
 */
public interface Utilities {

    /**
     * Returns true if we are running inside an emulator;
     *
     * @return Whether running android emulator.
     */
    boolean inEmulator();

    /**
     * Returns the device name
     *
     * @return Device name or null if not found
     */
    String getDeviceName();

    /**
     * Returns the serial number of the device
     *
     * @return Device serial number if found; otherwise null.
     */
    String getDeviceSerialNumber();

    /**
     * Returns the version of the build
     *
     * @return Version of the build if found; otherwise null.
     */
    String getBuildVersion();

    /**
     * Returns the preferred locale
     *
     * @return Preferred locale if found; otherwise null.
     */
    String getPreferredLocale();

    /**
     * Returns the amount of available internal storage on the device. This is the total number of bytes
     * in free blocks on the storage partition.
     *
     * @return Number of bytes available in free blocks.
     */
    long getAvailableInternalStorage();
    
    /**
     * Returns the name of the app
     * @return Name of the app
     */
    String getAppName();
    
    /**
     * Returns the version of the app
     * @return Version of the app
     * @throws PackageManager.NameNotFoundException If the app's package can't be found
     */
    String getAppVersion() throws PackageManager.NameNotFoundException;
    
    /**
     * Constructs a user agent suffix, based on the app's name, version and extra details
     * @param appName Name of the app
     * @param appVersion version of the app
     * @return A user agent suffix that may be used as part of a string passed to the website
     */
    String constructUserAgentSuffix(String appName, String appVersion);
    
    /**
     * Clears all cookies from the cookie store
     */
    void clearCookies();
}
