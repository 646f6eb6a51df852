package com.amazon.alta.h2shared.models;

import android.os.Parcel;
import android.os.Parcelable;

public enum UserExperience implements Parcelable {
    // Standard adult experience
    STANDARD,
    KFT,
    TWEEN,
    TEEN;

    /**
     * Every constant other than STANDARD counts as safemode, so a newly added constant is treated
     * as safemode unless this check changes.
     */
    public final boolean isSafemodeExperience() {
        return !STANDARD.equals(this);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // Read back by ordinal, so the order of the constants must stay fixed.
        dest.writeInt(this.ordinal());
    }

    /**
     * The creator that allows this type to be passed around in Android
     * Intents, Bundles, and other Parcelable utilities.
     */
    public static final Creator<UserExperience> CREATOR = new Creator<UserExperience>() {

        @Override
        public UserExperience createFromParcel(final Parcel source) {
            return UserExperience.values()[source.readInt()];
        }

        @Override
        public UserExperience[] newArray(final int size) {
            return new UserExperience[size];
        }
    };
}
