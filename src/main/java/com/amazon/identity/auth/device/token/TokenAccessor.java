package com.amazon.identity.auth.device.token;

import com.amazon.identity.auth.device.AccountManagerConstants;
import com.amazon.identity.auth.device.AuthError;

/**
 * TokenAccessor provides access to the actual tokens. Tokens
 * may be cached locally or hosted on a remote API.
 */
public interface TokenAccessor {

    /**
     * The directed id and relation select whose token is returned. TokenManager passes
     * DEFAULT_DIRECTEDID with PARENT_CHILD for locally held tokens.
     */
    public Token getToken(String name, String directedId, AccountManagerConstants.RELATION_TYPE relation) throws AuthError;
    public void storeToken(String name, Token token) throws AuthError;
    public boolean clearToken(String name) throws AuthError;
    public boolean clearAuthTokens() throws AuthError;

}
