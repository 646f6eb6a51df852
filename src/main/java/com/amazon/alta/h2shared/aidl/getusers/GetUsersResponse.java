/*
 * Carries a list of AmazonUser household members across a Parcel, on top of the status fields of
 * H2Response. Parcel order is the superclass fields first, then the list. On the receiving side,
 * the list is rebuilt into a new ArrayList.
 */
package com.amazon.alta.h2shared.aidl.getusers;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.H2Response;

import java.util.ArrayList;
import java.util.List;

public class GetUsersResponse extends H2Response {

    public static final Parcelable.Creator<GetUsersResponse> CREATOR = new Parcelable.Creator<GetUsersResponse>() {

        @Override
        public final GetUsersResponse createFromParcel(final Parcel source) {
            return new GetUsersResponse(source);
        }

        @Override
        public final GetUsersResponse[] newArray(final int size) {
            return new GetUsersResponse[size];
        }
    };

    private List<AmazonUser> mHouseholdMembers;

    /**
     * Leaves the member list null until setHouseholdMembers is called.
     */
    public GetUsersResponse() {
    }

    public GetUsersResponse(final List<AmazonUser> users) {
        setHouseholdMembers(users);
    }

    private GetUsersResponse(final Parcel source) {
        super(source);

        // readList appends into the list it is given, so a fresh list is needed; a null list
        // written by the sender arrives as an empty list.
        mHouseholdMembers = new ArrayList<>();
        // Each list element is resolved through this class's loader.
        source.readList(mHouseholdMembers, this.getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(mHouseholdMembers);
    }

    public List<AmazonUser> getHouseholdMembers() {
        // Returns the held list itself, so changes by the caller show up in this response.
        return mHouseholdMembers;
    }

    public void setHouseholdMembers(final List<AmazonUser> householdMembers) {
        mHouseholdMembers = householdMembers;
    }

}
