// Stand-in for the sign-in library's token exchange response: a small working replacement, not the
// real library. It reads "access_token" (+ "expires_in") and "refresh_token" from the JSON body.
package com.amazon.identity.auth.device.dcp;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.endpoint.AbstractJSONTokenResponse;
import com.amazon.identity.auth.device.token.AccessToken;
import com.amazon.identity.auth.device.token.RefreshToken;

import java.util.Collections;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class DMSExchangeTokenResponse extends AbstractJSONTokenResponse {
    private AccessToken accessToken;
    private RefreshToken refreshToken;

    public DMSExchangeTokenResponse(HttpResponse response) {
        super(response);
    }

    @Override
    protected void doParse(JSONObject response) throws JSONException, AuthError {
        accessToken = extractAccessToken(response);
        refreshToken = new RefreshToken(Collections.singletonMap("token", response.getString("refresh_token")));
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public RefreshToken getRefreshToken() {
        return refreshToken;
    }
}
