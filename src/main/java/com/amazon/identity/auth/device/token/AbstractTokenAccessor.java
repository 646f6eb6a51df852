package com.amazon.identity.auth.device.token;

import com.amazon.identity.auth.device.AuthError;

/**
 * A TokenAccessor that does not support caching Tokens in a local store. Get and Store operations
 * will need to occur against a remote service.
 */
public abstract class AbstractTokenAccessor implements TokenAccessor {

    /**
     * There is no local store, so storing does nothing and both clear methods report success
     * without touching anything.
     */
    @Override
    public void storeToken(String name, Token token) throws AuthError {
    }

    @Override
    public boolean clearAuthTokens() throws AuthError {
        return true;
    }

    @Override
    public boolean clearToken(String name) throws AuthError {
        return true;
    }

}
