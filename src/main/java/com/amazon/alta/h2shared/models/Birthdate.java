/*
 * Keeps year, month and day, unchecked, and sends them across Binder as three ints; the private
 * Parcel constructor reads them back in the same order.
 */
package com.amazon.alta.h2shared.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A calendar date of birth. Two birthdates are equal when year, month and day match.
 */
public final class Birthdate implements Parcelable {

    private final int mYear;
    private final int mMonth;
    private final int mDay;

    public Birthdate(final int year, final int month, final int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    private Birthdate(final Parcel in) {
        // Java evaluates the arguments left to right, so the reads fill year, month and day,
        // matching writeToParcel.
        this(in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mYear);
        dest.writeInt(mMonth);
        dest.writeInt(mDay);
    }

    @Override
    public int hashCode() {
        // Mixes the same fields equals compares: 2000, 1, 2 gives (2000*31+1)*31+2 = 1922033.
        return (mYear * 31 + mMonth) * 31 + mDay;
    }

    @Override
    public boolean equals(final Object obj) {
        // The instanceof check also rejects null.
        if (!(obj instanceof Birthdate)) {
            return false;
        }
        final Birthdate other = (Birthdate) obj;
        return mYear == other.mYear && mMonth == other.mMonth && mDay == other.mDay;
    }

    public static final Creator<Birthdate> CREATOR = new Creator<Birthdate>() {
        @Override
        public Birthdate createFromParcel(final Parcel in) {
            return new Birthdate(in);
        }

        @Override
        public Birthdate[] newArray(final int size) {
            return new Birthdate[size];
        }
    };
}
