/*
 * Access token request that also sends a relation parameter, so the token is requested on behalf
 * of the directed id under that relation.
 */
package com.amazon.identity.auth.device.endpoint;

import com.amazon.identity.auth.device.AccountManagerConstants;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.token.RefreshToken;

import org.apache.http.message.BasicNameValuePair;

/**
 *  Class used when requesting an access token on behalf of a directed id with a given relation.
 */
public class AccessTokenDelegateRequest extends AccessTokenRequest
{
    public static final String RELATION_PARAM = "relation";

    AccountManagerConstants.RELATION_TYPE _relation;

    public AccessTokenDelegateRequest(RefreshToken refreshToken, String directedId, AccountManagerConstants.RELATION_TYPE relation) throws AuthError
    {
        super(refreshToken, directedId);

        this._relation = relation;
    }

    @Override
    protected void addRequestInfoParameters() throws AuthError
    {
        // The relation goes after the parent's refresh token and directed id parameters; it must
        // not be null, since toString is called on it.
        super.addRequestInfoParameters();

        postParameters.add(new BasicNameValuePair(RELATION_PARAM, _relation.toString()));
    }
}
