package com.amazon.identity.auth.device.token;

import com.amazon.identity.auth.device.storage.FileBasedTokenAccessor;
import com.amazon.identity.auth.device.storage.HttpBasedTokenAccessor;

/**
 * Factory for getting token accessors.
 * Use for testing, or to hide details of how we authenticate from
 * the rest of the code.
 */
public class TokenAccessorFactory {

    private static TokenAccessorFactory _instance = null;

    protected TokenAccessorFactory(){}

    /**
     * Creates one shared factory on first use. Synchronized so that two threads calling at the
     * same time cannot each create one.
     */
    public static synchronized TokenAccessorFactory getInstance() {
        if (_instance == null) {
            _instance = new TokenAccessorFactory();
        }

        return _instance;
    }

    /**
     * Gets a token accessor which does not require authentication.
     * @return the local file based token accessor
     */
    public TokenAccessor getTokenAccessor() {
        // Always returns the shared file-based accessor, so every caller sees the same local
        // store.
        return FileBasedTokenAccessor.getInstance();
    }

    /**
     * Gets a token accessor which requires authentication via refresh token.
     * @param refreshToken the refresh token used to authenticate
     * @return an HTTP based token accessor
     */
    public TokenAccessor getTokenAccessor(RefreshToken refreshToken) {
        // Each call builds a new HTTP accessor bound to the given refresh token.
        return new HttpBasedTokenAccessor("com.amazon.identity.token.refreshToken", refreshToken);
    }

    /**
     * Creator for instantiating TokenAccessors on demand.
     */
    public static interface TokenAccessorFactoryCreator {

        TokenAccessorFactory create();

    }

}
