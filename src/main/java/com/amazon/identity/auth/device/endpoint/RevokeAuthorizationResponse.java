/*
 * Treats a revoke reply as successful only when the HTTP status is 200. doParse ignores the JSON
 * body and throws AuthError type 16 for any other status.
 */
package com.amazon.identity.auth.device.endpoint;

import com.amazon.identity.auth.device.AuthError;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class RevokeAuthorizationResponse extends AbstractJSONTokenResponse
{        
    public RevokeAuthorizationResponse(final HttpResponse response)
    {
        super(response);
    }

    @Override
    protected void doParse(final JSONObject response) throws IOException, JSONException, AuthError
    {
    	if (this.getStatusCode() != 200)
    	{
    		throw new AuthError("Error on RevokeToken", null, 16);
    	}
    }
}
