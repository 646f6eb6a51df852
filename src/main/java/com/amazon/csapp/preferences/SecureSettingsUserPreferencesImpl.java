/*
 * Stores boolean user preferences as the strings "true" or "false" in Settings.Secure, keyed by
 * each preference's name. A read falls back to true when the value is missing or empty, or when
 * the lookup throws. A write records a metric and notifies the backup manager. It raises
 * IOException when the store did not report success.
 */
package com.amazon.csapp.preferences;

import android.app.backup.BackupManager;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.utils.LogUtilities;

import java.io.IOException;

/**
 * Settings.Secure based implementation of user preferences management.
 */
public class SecureSettingsUserPreferencesImpl implements UserPreferences {
    private static final String TAG = LogUtilities.getTag(SecureSettingsUserPreferencesImpl.class);
    private final Context context;
    private final MetricEventManager metricEventManager;

    public SecureSettingsUserPreferencesImpl(final Context context, final MetricEventManager metricEventManager) {
        this.context = context;
        this.metricEventManager = metricEventManager;
    }

    @Override
    public boolean getPreference(final Preference preference) {
        try {
            String sValue = Settings.Secure.getString(context.getContentResolver(), preference.getName());
            if (!TextUtils.isEmpty(sValue)) {
                // Boolean.valueOf ignores case, so "TRUE" gives true, while any other non-empty
                // text, such as "yes", gives false.
                return Boolean.valueOf(sValue);  
            }
        } catch (Exception e) {
            Log.e(TAG, "Error determining current user preference for " + preference.getName(), e);
        }

        // Preferences that are not set are enabled by default.
        return true; 
    }

    @Override
    public void setPreference(final Preference preference, final boolean value) throws IOException {

        boolean success = false;
        try  {
            // If putString throws, success stays false, so the error is logged and still reaches
            // the caller as an IOException. If putString succeeds but the metric or backup call
            // throws, success is already true and the error is only logged.
            success = Settings.Secure.putString(context.getContentResolver(), 
                    preference.getName(), Boolean.toString(value));
            metricEventManager.recordPreference(preference, value);
            new BackupManager(context).dataChanged();
        } catch (Exception e) {
            Log.e(TAG, "Error storing current user preference for " + preference.getName(), e);            
        }
        if (!success) {
            throw new IOException("Unable to store user preference");
        }
    }
}
