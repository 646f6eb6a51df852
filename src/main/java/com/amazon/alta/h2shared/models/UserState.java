/*
 * Three user states carried through Android Parcels as a single ordinal int, written by
 * writeToParcel and turned back into the constant by CREATOR.
 */
package com.amazon.alta.h2shared.models;

import android.os.Parcel;
import android.os.Parcelable;

public enum UserState implements Parcelable {
    REGISTERED,
    NEEDS_AUTH,
    CLOUD;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<UserState> CREATOR = new Creator<UserState>() {
        @Override
        public UserState createFromParcel(final Parcel in) {
            // Works only for ordinals 0 to 2 written with this same constant order; for example
            // NEEDS_AUTH is written as 1 and read back as values()[1].
            return UserState.values()[in.readInt()];
        }

        @Override
        public UserState[] newArray(final int size) {
            return new UserState[size];
        }
    };
}
