package com.amazon.csapp.core.utils;

/**
 * This interface will provide all necessary interface definition
 * of utilities APIs to be implemented by Utilities implementation
 */
public interface Utilities {

    /**
     * Getters return this value when the data cannot be read, so callers should compare against
     * this constant rather than test for null.
     */
    String UNKNOWN_APPLICATION_DATA = "UNKNOWN";

    /**
     * returns True if the device is a WAN device.
     * <p>A WAN device is one that supports both LAN and cellular connectivity.
     * <p>This class does not return True for cellular-only devices or Wifi devices.
     *
     * @return True: If the device is a WAN device
     * <p>False: Otherwise
     */
    boolean isDeviceWANCapable();

    /**
     * Constructs application information cookie required for the HTTP communications
     * to the Amazon services
     *
     * @return Constructed application information cookie
     */
    String constructAppInfoCookie();

    /**
     * Constructs the request identifier required for the communications to Amazon services. A
     * request identifies will have the following format:
     *
     * <AppName>:<Version>:<Marketplace>:<DeviceType>
     *
     * For e.g.
     *  KindleApp:1.1.0:US:KindleFire
     *
     * @param applicationName The application name
     * @param requestName The request identifies specific to the communication request
     * @param appendPlatformInfo The flag used to indicate whether a to be appended Platform information or not
     *
     * @return The constructed request identifier in above mentioned format
     */
    String constructRequestIdentifier(String applicationName,
                                             String requestName,
                                             boolean appendPlatformInfo);

    /**
     * Returns the device serial number. If the serial number cannot be retrieved,
     * UNKNOWN_APPLICATION_DATA will be returned.
     *
     * @return The device's serial number.
     */
    String getDeviceSerialNumber();

    /**
     * Returns the device type. If the device type cannot be retrieved,
     * UNKNOWN_APPLICATION_DATA will be returned.
     *
     * @return The device's type
     */
    String getDeviceType();

    /**
     * Returns the device type id. If the device type cannot be retrieved,
     * UNKNOWN_APPLICATION_DATA will be returned.
     *
     * @return The device's type
     */
    String getDeviceTypeId();

    /**
     * Returns the build version which is written in "ro.build.version" prop. If the build version
     * cannot be retrieved, UNKNOWN_APPLICATION_DATA will be returned.
     *
     * @return The build version
     */
    String getBuildVersion();

    /**
     * Checks is app is being run in an emulator or not.
     *
     * @return True or False
     */
    boolean inEmulator();

    /**
     * Returns a object representing a loaded property based on the key provided
     * @param key The key representing the property
     * @return The Value of the property
     * @throws IllegalArgumentException
     */
    String getSystemProperty(String key) throws IllegalArgumentException;

    /**
     * Returnes the amount of memory available on the device.
     */
    long getAvailableInternalStorage();

    /**
     * Returnes the apps name used in this build.
     */
    String getAppName();

    /**
     * Returnes the apps version formatted as: major.minor.build.hash
     */
    String getAppVersion();


}
