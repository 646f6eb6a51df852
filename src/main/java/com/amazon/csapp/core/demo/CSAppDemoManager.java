package com.amazon.csapp.core.demo;

/**
 * Reports demo mode; DemoKindleConnectCheckerImpl fails its DEMO check whenever this returns true.
 */
public interface CSAppDemoManager {
    /**
     * Determines whether or not the app is running in demo mode.
     *
     * @return whether or not the application is running in demo mode
     */
    boolean isDemo();
}
