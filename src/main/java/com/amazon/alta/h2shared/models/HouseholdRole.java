/*
 * Household roles that cross processes as parcels, each written as its ordinal and read back by
 * indexing values().
 */
package com.amazon.alta.h2shared.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Role of a user in the household.
 */
public enum HouseholdRole implements Parcelable {
    ADULT,
    CHILD;

    public final boolean isAdult() {
        return ADULT.equals(this);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The ordinal is the whole parcel form, so ADULT travels as 0 and CHILD as 1; reordering
        // the constants changes what both sides read.
        dest.writeInt(ordinal());
    }

    public static final Creator<HouseholdRole> CREATOR = new Creator<HouseholdRole>() {
        @Override
        public HouseholdRole createFromParcel(final Parcel in) {
            // Mirrors writeToParcel: the int read here indexes values(), so 1 gives CHILD.
            return HouseholdRole.values()[in.readInt()];
        }

        @Override
        public HouseholdRole[] newArray(final int size) {
            return new HouseholdRole[size];
        }
    };
}
