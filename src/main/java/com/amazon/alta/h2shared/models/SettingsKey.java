package com.amazon.alta.h2shared.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Enum describing the possible ways to interact with the settings system.
 * Where possible, the key name will match what the end value is expected to be.
 * When it doesn't, the key will use {@link SettingsKey#toString()} for the stored value.
 */
public enum SettingsKey implements Parcelable {
    /**
     * The flag decides the stored key text. SERVICE_ENDPOINT is stored as
     * "com.amazon.alta.SERVICE_ENDPOINT", the others as their bare name, such as "HOUSEHOLD_ID".
     * Changing a flag changes which stored value is found.
     */
    HOUSEHOLD_ID(false),
    /** Service endpoint for networking operations. */
    SERVICE_ENDPOINT(true),
    SAFEMODE_STATE(false),
    USER_ROLE(false),
    USER_STATE(false),
    LAST_KNOWN_USER_ID(false),
    SAFEMODE_EXPERIENCE(false);

    private static final String KEY_PREFIX = "com.amazon.alta.";

    private SettingsKey(final boolean shouldPrefix) {
        mPrefixed = shouldPrefix;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // Parcels carry the ordinal, so constants must keep their order.
        dest.writeInt(ordinal());
    }

    @Override
    public final String toString() {
        return mPrefixed ? KEY_PREFIX + super.toString() : super.toString();
    }

    private boolean mPrefixed;

    public static final Creator<SettingsKey> CREATOR = new Creator<SettingsKey>() {
        @Override
        public SettingsKey createFromParcel(final Parcel in) {
            return SettingsKey.values()[in.readInt()];
        }

        @Override
        public SettingsKey[] newArray(final int size) {
            return new SettingsKey[size];
        }
    };
}
