package com.amazon.alta.h2shared.models;

import com.amazon.alta.h2shared.aidl.getuser.UserResponse;
import com.amazon.alta.h2shared.aidl.getusers.GetUsersResponse;

/**
 * Client callback of the household API. Results are delivered on the main thread.
 */
public interface IH2Callback<RSP extends H2Response> {
    void onResult(RSP response);

    interface IUserCallback extends IH2Callback<UserResponse> {
    }

    interface IGetUsersCallback extends IH2Callback<GetUsersResponse> {
    }

    interface IH2StatusCallback extends IH2Callback<H2Response> {
    }
}
