package com.amazon.alta.h2shared.models;

import android.os.Parcel;

/**
 * A household member as the household service returns it. It carries the user metadata; it is
 * its own class so that it never equals a plain UserMetadata.
 */
public class AmazonUser extends UserMetadata {

    public static final Creator<AmazonUser> CREATOR = new Creator<AmazonUser>() {
        @Override
        public AmazonUser createFromParcel(final Parcel in) {
            return new AmazonUser(in);
        }

        @Override
        public AmazonUser[] newArray(final int size) {
            return new AmazonUser[size];
        }
    };

    protected AmazonUser(final Parcel in) {
        super(in);
    }
}
