/*
 * Two token kinds that pass through Android Parcels as their ordinal alone, restored by indexing
 * values() with the int that was written.
 */
package com.amazon.alta.h2shared.models;

import android.os.Parcel;
import android.os.Parcelable;

public enum TokenType implements Parcelable {
    AT_MAIN,
    ACCESS;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<TokenType> CREATOR = new Creator<TokenType>() {
        @Override
        public TokenType createFromParcel(final Parcel in) {
            // Declaration order is the wire format, so reordering or inserting constants remaps
            // stored values; an int outside 0 to 1 throws ArrayIndexOutOfBoundsException.
            return TokenType.values()[in.readInt()];
        }

        @Override
        public TokenType[] newArray(final int size) {
            return new TokenType[size];
        }
    };


}
