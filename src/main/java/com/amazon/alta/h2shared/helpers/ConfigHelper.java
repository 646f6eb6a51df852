package com.amazon.alta.h2shared.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.amazon.alta.h2shared.models.HouseholdRole;
import com.amazon.alta.h2shared.models.ServiceEndpoint;
import com.amazon.alta.h2shared.models.SettingsKey;
import com.amazon.alta.h2shared.utils.Utils;

/**
 * Household settings kept in the secure settings of the Android users, under the
 * {@link SettingsKey} names. A user's own values (such as the role) are kept for that user;
 * device-wide values for user zero. Enum values are stored by name.
 * Nothing here throws: a value that cannot be read counts as not stored.
 */
public class ConfigHelper {

    private static final String TAG = Utils.getTag(ConfigHelper.class);

    private final ContentResolver mContentResolver;
    private final AndroidUserHelper mAndroidUserHelper;

    public ConfigHelper(final Context context, final AndroidUserHelper androidUserHelper) {
        mContentResolver = context.getContentResolver();
        mAndroidUserHelper = androidUserHelper;
    }

    /**
     * @return the household role stored for the Android user, or null when none (or no known role)
     *         is stored
     */
    public HouseholdRole getHouseholdRole(final int androidId) {
        final String role = getString(SettingsKey.USER_ROLE, androidId);
        if (role == null) {
            return null;
        }
        try {
            return HouseholdRole.valueOf(role);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Unknown household role stored (androidId=" + androidId + ").");
            return null;
        }
    }

    public String getHouseholdId() {
        return getString(SettingsKey.HOUSEHOLD_ID, UserHelper.USER_ZERO_ANDROID_ID);
    }

    public void setServiceEndpoint(final ServiceEndpoint endpoint) {
        try {
            mAndroidUserHelper.setSecureString(mContentResolver, SettingsKey.SERVICE_ENDPOINT.toString(),
                    endpoint == null ? null : endpoint.name(), UserHelper.USER_ZERO_ANDROID_ID);
        } catch (Exception e) {
            Log.e(TAG, "Could not store the service endpoint.", e);
        }
    }

    /**
     * @return the stored endpoint, or {@link ServiceEndpoint#defaultEndpoint()} when none is stored
     */
    public ServiceEndpoint getServiceEndpoint() {
        final String endpoint = getString(SettingsKey.SERVICE_ENDPOINT, UserHelper.USER_ZERO_ANDROID_ID);
        if (endpoint != null) {
            try {
                return ServiceEndpoint.valueOf(endpoint);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Unknown service endpoint stored: " + endpoint);
            }
        }
        return ServiceEndpoint.defaultEndpoint();
    }

    public void setLastKnownUserId(final int androidId) {
        try {
            mAndroidUserHelper.setSecureLong(mContentResolver, SettingsKey.LAST_KNOWN_USER_ID.toString(), androidId,
                    UserHelper.USER_ZERO_ANDROID_ID);
        } catch (Exception e) {
            Log.e(TAG, "Could not store the last known user id.", e);
        }
    }

    private String getString(final SettingsKey key, final int androidId) {
        try {
            return mAndroidUserHelper.getSecureString(mContentResolver, key.toString(), androidId);
        } catch (Exception e) {
            // e.g. the hidden per-user settings call is not reachable on this device
            Log.w(TAG, "Could not read " + key + " (androidId=" + androidId + ").", e);
            return null;
        }
    }
}
