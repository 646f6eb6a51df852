/*
 * Passes the DEVICE check exactly when the device setting manager reports Kindle Connect as
 * supported, asking it again on every call.
 */
package com.amazon.csapp.core.kindleconnect;

import com.amazon.csapp.core.settings.DeviceSettingManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Verifies that this device supports Kindle Connect.
 */
@Singleton
public class DeviceKindleConnectCheckerImpl extends AbstractKindleConnectChecker {

    private final DeviceSettingManager deviceSettingManager;

    @Inject
    public DeviceKindleConnectCheckerImpl(DeviceSettingManager deviceSettingManager) {

        // Registers this checker under DEVICE, which getCheck() returns.
        super(KindleConnectCheck.DEVICE);
        this.deviceSettingManager = deviceSettingManager;
    }

    @Override
    public boolean check() {
        return deviceSettingManager.isKindleConnectSupported();
    }

}
