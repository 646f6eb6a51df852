package com.amazon.csapp;

import android.content.Intent;

import com.amazon.dcp.settings.SettingsCache;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part for tests and the start command: what a device's runtime sets up before
 * the app runs, and the launcher's start of CSActivity.
 */
public final class Host {
    private Host() {
    }

    /** Android's runtime always has a default uncaught-exception handler; the JVM has none. */
    public static void prepare() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                throw new RuntimeException(error);
            });
        }
        // The device file strings_atvpdkikx0der_loopback points the endpoints at this machine.
        SettingsCache.setValue("DeviceName", "loopback");
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.amazon.csapp", CSActivity.class.getName());
    }

    /** Starts CSActivity with the intent and takes it to the resumed state. */
    public static ActivityController<CSActivity> start(Intent intent) {
        prepare();
        return Robolectric.buildActivity(CSActivity.class, intent).setup();
    }
}
