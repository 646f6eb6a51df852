/*
 * Sends a gender as its ordinal, and CREATOR maps the number back through values(), so reordering
 * the constants changes what a sent number means.
 */
package com.amazon.alta.h2shared.models;

import android.os.Parcel;
import android.os.Parcelable;

public enum Gender implements Parcelable {
    FEMALE,
    MALE;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<Gender> CREATOR = new Creator<Gender>() {
        @Override
        public Gender createFromParcel(final Parcel in) {
            // An int outside the constants' range throws ArrayIndexOutOfBoundsException.
            return Gender.values()[in.readInt()];
        }

        @Override
        public Gender[] newArray(final int size) {
            return new Gender[size];
        }
    };
}
