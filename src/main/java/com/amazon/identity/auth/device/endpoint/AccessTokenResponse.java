/*
 * Wraps a token-endpoint HTTP response and keeps the directed id the caller supplied alongside it.
 * After parse, getAccessToken returns the token that doParse pulled from the JSON body with
 * extractAccessToken. parse hands the work to the superclass and lets an AuthError of type 11 pass
 * silently.
 */
package com.amazon.identity.auth.device.endpoint;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.token.AccessToken;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenResponse extends AbstractJSONTokenResponse
{
    private static final String LOG_TAG = AccessTokenResponse.class.getName();
    private final String _directedId;
    private AccessToken _accessToken;

    public AccessTokenResponse(final HttpResponse response, final String directedId)
    {
        super(response);
        // Null until doParse stores a token, so getAccessToken can still return null after parse
        // returns normally if the swallowed type 11 error stopped parsing first.
        _accessToken = null;
        _directedId = directedId;
    }

    @Override
    public void parse() throws AuthError
    {
        try
        {
            super.parse();
        }
        catch (AuthError ae)
        {
            // an error of type 11 is acceptable here, so don't let it propagate.
            if (ae.getType() != 11)
            {
                throw ae;
            }
        }
    }

    @Override
    protected void doParse(JSONObject response) throws IOException, JSONException, AuthError
    {
        _accessToken = extractAccessToken(response);
    }

    public AccessToken getAccessToken()
    {
        return this._accessToken;
    }

    public String getDirectedId()
    {
        return this._directedId;
    }

}
