/*
 * Decides whether the battery allows Kindle Connect by reading the current battery broadcast on
 * each check, passing when charge is at least a fifth of full or the device is on AC power.
 */
package com.amazon.csapp.core.kindleconnect;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Used to determine Power Requirements for Kindle Connect.
 */
@Singleton
public class PowerKindleConnectCheckerImpl extends AbstractKindleConnectChecker {

    /**
     * Fraction of full scale, compared with level divided by scale.
     */
    private static final double BATTERY_MINIMUM_CHARGE = 0.20;

    private final IntentFilter filter;

    private final Context context;

    /**
     * Constructor.
     *
     * @param context  The {@code Context} to use.
     */
    @Inject
    public PowerKindleConnectCheckerImpl(final Context context) {
        super(KindleConnectCheck.POWER);
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public boolean check() {
        // A null receiver returns the current sticky battery intent without registering a
        // listener.
        Intent currintent = this.context.registerReceiver(null, this.filter);
        int level = currintent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = currintent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int chargingStatus = currintent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // Example: level 15 on scale 100 gives 0.15, below 0.20, so the check passes only when on
        // AC power.
        double currentCharge = level / (double) scale;
        // Only AC charging rescues a low battery; USB or wireless charging does not.
        boolean isValid = (currentCharge >= BATTERY_MINIMUM_CHARGE) || (chargingStatus
                == BatteryManager.BATTERY_PLUGGED_AC);

        return isValid;
    }
}
