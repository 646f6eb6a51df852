/*
 * Carries one AmazonUser across a Parcel, together with the success flag, error text and
 * HouseholdError code held by H2Response. The static factories are the usual way to build
 * instances: success keeps the user, while every failure variant stores a null user and false. The
 * failure variants that take a tag also log the code and message before returning. Parcel order is
 * the superclass fields first, then the user, and the private Parcel constructor reads back in
 * that same order.
 */
package com.amazon.alta.h2shared.aidl.getuser;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.H2Response;
import com.amazon.alta.h2shared.models.HouseholdError;

/**
 * Used to communicate states between the components in H2 in a generic way. The request always
 * indicate the action or command to execute in the callee and this Response contains the status after
 * the processing of the request.
 */
public final class UserResponse extends H2Response {

    public static final Parcelable.Creator<UserResponse> CREATOR = new Parcelable.Creator<UserResponse>() {

        @Override
        public final UserResponse createFromParcel(final Parcel source) {
            return new UserResponse(source);
        }

        @Override
        public final UserResponse[] newArray(final int size) {
            return new UserResponse[size];
        }
    };

    private AmazonUser mUser;

    /**
     * Builds a successful response with no user and no error text.
     */
    protected UserResponse() {
        this(null, true, null);
    }

    protected UserResponse(final AmazonUser user, final boolean isSucceeded, final String error) {
        // Even a successful response gets the UNKNOWN error code when none is given.
        this(user, isSucceeded, error, HouseholdError.UNKNOWN);
    }

    protected UserResponse(final AmazonUser user, final boolean isSucceeded, final String error, final HouseholdError errorCode) {
        super(isSucceeded, error, errorCode);
        mUser = user;
    }

    private UserResponse(final Parcel source) {
        super(source);
        // Must be read after the superclass fields, matching writeToParcel; AmazonUser's own class
        // loader lets the Parcel resolve the user's class.
        mUser = source.readParcelable(AmazonUser.class.getClassLoader());
    }

    public static UserResponse success(final AmazonUser user) {
        return new UserResponse(user, true, null);
    }

    public static UserResponse failure(final String error) {
        return failure(error, HouseholdError.UNKNOWN);
    }

    public static UserResponse failure(final String error, final HouseholdError errorCode) {
        return new UserResponse(null, false, error, errorCode);
    }

    public static UserResponse failure(final String tag, final String error) {
        return failure(tag, error, HouseholdError.UNKNOWN);
    }

    /**
     * For example, failure("Tag", "timeout") logs at error level under "Tag" with code UNKNOWN and
     * message timeout, then returns a response with a null user.
     */
    public static UserResponse failure(final String tag, final String error, final HouseholdError errorCode) {
        Log.e(tag, "UserResponse error (code=" + errorCode + ", message=" + error + ")");
        return new UserResponse(null, false, error, errorCode);
    }

    @Override
    public final void setFailed(final String error) {
        // Routes to the two-argument form so both paths clear the user.
        setFailed(error, HouseholdError.UNKNOWN);
    }

    @Override
    public final void setFailed(final String error, final HouseholdError errorCode) {
        // Dropping the user first means a response switched from success to failure no longer
        // carries the earlier user.
        mUser = null;
        super.setFailed(error, errorCode);
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields; the Parcel constructor depends on this order.
        dest.writeParcelable(mUser, flags);
    }

    public final AmazonUser getUser() {
        return mUser;
    }

    public final void setUser(final AmazonUser user) {
        mUser = user;
    }

}
