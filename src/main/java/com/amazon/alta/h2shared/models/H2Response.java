package com.amazon.alta.h2shared.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Status of a household service request: succeeded, or failed with an error text and code.
 * Subclasses write their own fields after these.
 */
public class H2Response implements Parcelable {

    public static final Parcelable.Creator<H2Response> CREATOR = new Parcelable.Creator<H2Response>() {
        @Override
        public H2Response createFromParcel(final Parcel source) {
            return new H2Response(source);
        }

        @Override
        public H2Response[] newArray(final int size) {
            return new H2Response[size];
        }
    };

    private boolean mSucceeded;
    private String mError;
    private HouseholdError mErrorCode;

    /**
     * The default is a success with no error text, recorded with HouseholdError.UNKNOWN as
     * UserResponse does.
     */
    public H2Response() {
        this(true, null, HouseholdError.UNKNOWN);
    }

    protected H2Response(final boolean isSucceeded, final String error, final HouseholdError errorCode) {
        mSucceeded = isSucceeded;
        mError = error;
        mErrorCode = errorCode;
    }

    protected H2Response(final Parcel source) {
        // Same order as writeToParcel.
        mSucceeded = source.readInt() != 0;
        mError = source.readString();
        final int code = source.readInt();
        mErrorCode = code < 0 ? null : HouseholdError.values()[code];
    }

    /**
     * The first argument is a log tag, as in UserResponse.failure(tag, error).
     */
    public static H2Response failure(final String tag, final String error) {
        Log.e(tag, "H2Response error (message=" + error + ")");
        return new H2Response(false, error, HouseholdError.UNKNOWN);
    }

    public void setFailed(final String error) {
        setFailed(error, HouseholdError.UNKNOWN);
    }

    public void setFailed(final String error, final HouseholdError errorCode) {
        mSucceeded = false;
        mError = error;
        mErrorCode = errorCode;
    }

    public boolean isSucceeded() {
        return mSucceeded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mSucceeded ? 1 : 0);
        dest.writeString(mError);
        dest.writeInt(mErrorCode == null ? -1 : mErrorCode.ordinal());
    }
}
