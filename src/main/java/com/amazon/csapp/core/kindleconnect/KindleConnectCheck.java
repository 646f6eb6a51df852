package com.amazon.csapp.core.kindleconnect;

/**
 * Kinds of checks performed before using Kindle Connect.
 *
 */
public enum KindleConnectCheck {
    BANDWIDTH,

    BIND,

    BLACKLIST,

    /**
     * Checks if we have a captive portal connection.
     */
    CAPTIVE_PORTAL,

    CLOSE,

    CONTACT,

    /**
     * Checks if the call is disabled by country.
     */
    COUNTRY,

    /**
     * Checks if this is in demo mode.
     */
    DEMO,

    /**
     * Checks if the device supports Kindle Connect.
     */
    DEVICE,

    /**
     * Checks if the Kindle Connect package is disabled.
     */
    ENTERPRISE,

    ERROR_MESSAGE,

    EXISTING_CALL,

    EXISTING_CONTACT,

    HOURS,

    MARKETPLACE,

    /**
     * Checks whether any of the wifi or WAN connections are available based on your preferences.
     */
    NETWORK,

    NO_AGENTS,

    POWER,

    PREFERENCES,

    REGISTER,

    RESTART,

    /**
     * Used by BindTimeoutCommunicateKindleConnectTask when a bind timeout fires with no bind
     * activity since it was created.
     */
    UNKNOWN,

    WAIT,

    PARENTAL_CONTROLS_BLOCK,

    MAYDAY_SECURE_SETTING,

    MAYDAY
}
