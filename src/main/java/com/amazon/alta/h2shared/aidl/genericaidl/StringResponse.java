package com.amazon.alta.h2shared.aidl.genericaidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.alta.h2shared.models.H2Response;

/**
 * Used to communicate states between the components in H2 in a generic way. The request always
 * indicate the action or command to execute in the callee and this Response contains the status after
 * the processing of the request.
 */
public class StringResponse extends H2Response {

    /**
     * Android requires a public static CREATOR to rebuild this type from a Parcel.
     */
    public static final Parcelable.Creator<StringResponse> CREATOR = new Parcelable.Creator<StringResponse>() {

        @Override
        public final StringResponse createFromParcel(final Parcel source) {
            return new StringResponse(source);
        }

        @Override
        public final StringResponse[] newArray(final int size) {
            return new StringResponse[size];
        }
    };

    private String mString;

    /**
     * This leaves the string null. writeString and readString carry null across.
     */
    public StringResponse() {
    }

    public StringResponse(final String string) {
        setString(string);
    }

    private StringResponse(final Parcel source) {
        // This must read in the same order writeToParcel writes: base fields first, then the
        // string.
        super(source);
        mString = source.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mString);
    }

    public String getString() {
        return mString;
    }

    public void setString(final String string) {
        mString = string;
    }

}
