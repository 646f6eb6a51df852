// Stand-in for the sign-in SDK's token management: a small working replacement, not the real library.
// Cookies are those given to MAPAccountManager.registerAccount.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class TokenManagement {
    public static final String KEY_COOKIES = "com.amazon.identity.auth.device.api.cookiekeys.all";
    public static final String KEY_ERROR_CODE = "com.amazon.dcp.sso.ErrorCode";
    public static final String KEY_ERROR_MESSAGE = "com.amazon.dcp.sso.ErrorMessage";

    public TokenManagement(Context context) {
    }

    /** Answers the callback exactly once, on the calling thread. */
    public void getCookies(String directedId, String domain, Bundle options, Callback callback) {
        MAPAccountManager.Account account = MAPAccountManager.find(directedId);
        if (account == null) {
            callback.onError(error(1, "No registered account " + directedId));
            return;
        }
        Bundle result = new Bundle();
        result.putStringArray(KEY_COOKIES, account.cookies.clone());
        callback.onSuccess(result);
    }

    static Bundle error(int code, String message) {
        Bundle error = new Bundle();
        error.putInt(KEY_ERROR_CODE, code);
        error.putString(KEY_ERROR_MESSAGE, message);
        return error;
    }
}
