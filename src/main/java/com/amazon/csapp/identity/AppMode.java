package com.amazon.csapp.identity;

/**
 * Environment the app runs against
 * 
 */
public enum AppMode {
    /**
     * Only read when running in an emulator; otherwise PROD is used.
     */
    DEVO,
    PREPROD,
    PROD
}
