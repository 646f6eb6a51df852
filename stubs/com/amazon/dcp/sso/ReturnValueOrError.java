// Stand-in for the device SSO service's binder result: a small working replacement, not the real platform.
package com.amazon.dcp.sso;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ReturnValueOrError implements Parcelable {
    public static final Parcelable.Creator<ReturnValueOrError> CREATOR = new Parcelable.Creator<ReturnValueOrError>() {
        @Override
        public ReturnValueOrError createFromParcel(Parcel in) {
            return new ReturnValueOrError(in.readBundle(ReturnValueOrError.class.getClassLoader()));
        }

        @Override
        public ReturnValueOrError[] newArray(int size) {
            return new ReturnValueOrError[size];
        }
    };

    private final Bundle response;

    public ReturnValueOrError(Bundle response) {
        this.response = response;
    }

    public Bundle getResponse() {
        return response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(response);
    }
}
