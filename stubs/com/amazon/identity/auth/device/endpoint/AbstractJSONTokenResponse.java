// Stand-in for the sign-in library's JSON token response: a small working replacement, not the real
// library. Error types: 12 the body cannot be read, 11 it is not the expected JSON.
package com.amazon.identity.auth.device.endpoint;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.token.AccessToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJSONTokenResponse extends TokenResponse {

    protected AbstractJSONTokenResponse(HttpResponse response) {
        super(response);
    }

    @Override
    public void parse() throws AuthError {
        try {
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            doParse(new JSONObject(body));
        } catch (IOException e) {
            throw new AuthError("Cannot read the token response", e, 12);
        } catch (JSONException e) {
            throw new AuthError("Unexpected token response", e, 11);
        }
    }

    protected abstract void doParse(JSONObject response) throws IOException, JSONException, AuthError;

    /** Reads an OAuth 2 style "access_token" with an optional "expires_in" in seconds. */
    protected AccessToken extractAccessToken(JSONObject response) throws JSONException {
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", response.getString("access_token"));
        if (response.has("expires_in")) {
            long expiresAt = System.currentTimeMillis() + response.getLong("expires_in") * 1000L;
            data.put(AccessToken.EXPIRES_AT, Long.toString(expiresAt));
        }
        return new AccessToken(data);
    }
}
