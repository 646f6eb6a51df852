// Stand-in for the sign-in library's portal answer: a small working replacement, not the real
// library. It reads "openid.identity" (the directed id) and "refresh_token" from the return URL.
package com.amazon.identity.auth.device.endpoint;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.token.RefreshToken;

import java.util.HashMap;
import java.util.Map;

public class OpenIdResponse {
    private final String directedId;
    private final RefreshToken refreshToken;

    public OpenIdResponse(Uri returnUri) throws AuthError {
        String token = returnUri.getQueryParameter("refresh_token");
        if (TextUtils.isEmpty(token) || "cancel".equals(returnUri.getQueryParameter("openid.mode"))) {
            throw new AuthError("Sign-in was not completed", null, 21);
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        refreshToken = new RefreshToken(data);
        directedId = returnUri.getQueryParameter("openid.identity");
    }

    public RefreshToken getRefreshToken() {
        return refreshToken;
    }

    public String getDirectedId() {
        return directedId;
    }
}
