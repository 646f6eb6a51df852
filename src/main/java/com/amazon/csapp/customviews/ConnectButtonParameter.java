package com.amazon.csapp.customviews;

/**
 * Optional parameters to control how the Kindle Connect button behaves.
 */
public enum ConnectButtonParameter {
    /**
     * These are the keys of the map given to showAssistConnectMessage.
     */
    DISPLAY_DIALOG,
    DISPLAY_MESSAGE,
    ACCESSIBILITY
}
