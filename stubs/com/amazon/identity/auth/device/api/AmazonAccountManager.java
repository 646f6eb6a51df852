// Stand-in for the sign-in SDK's login facade: a small working replacement, not the real library.
// Access tokens are those given with MAPAccountManager.putToken(id, ACCESS_TOKEN_KEY, token).
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AccountManagerConstants;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.CallingApplicationInfo;
import com.amazon.identity.auth.device.LibraryInfo;

public class AmazonAccountManager {
    public static final String ACCESS_TOKEN_KEY = "com.amazon.identity.token.accessToken";

    public interface GetAccessTokenListener {
        void onComplete(String accessToken);

        void onForceUpdate(AuthError error);

        void onAuthError(AuthError error);
    }

    private final Context context;

    public AmazonAccountManager(String appName, String appVersion, Context context, Bundle options) {
        this.context = context;
        CallingApplicationInfo.setAppName(appName);
        CallingApplicationInfo.setAppVersion(appVersion);
        CallingApplicationInfo.setContext(context);
        CallingApplicationInfo.setOptions(options);
    }

    public void setOverrideAppState(AccountManagerConstants.OVERIDE_APP_STATE state) {
        LibraryInfo.setOverrideLibraryState(state);
    }

    /** Answers the listener once, on the calling thread, for the "directedid" option or the current account. */
    public void getToken(Bundle options, GetAccessTokenListener listener) {
        if (listener == null || options == null || options.getSerializable("tokentype") == null) {
            throw new IllegalArgumentException("options with a tokentype and a listener are needed");
        }
        String directedId = options.getString("directedid");
        if (directedId == null) {
            directedId = new MAPAccountManager(context).getAccount();
        }
        String token = MAPAccountManager.peekToken(directedId, ACCESS_TOKEN_KEY);
        if (token == null) {
            listener.onAuthError(new AuthError("No access token for account " + directedId, null, 6));
        } else {
            listener.onComplete(token);
        }
    }

    public boolean hasAuthenticated() {
        return MAPAccountManager.peekToken(new MAPAccountManager(context).getAccount(), ACCESS_TOKEN_KEY) != null;
    }
}
