package com.amazon.csapp.identity;

/**
 * Provides the authentication information for the app
 * 
 */
public interface IdentityManager {

    /**
     * The implementation requests the token asynchronously; isAuthenticated changes only after the
     * callback.
     */
    void checkAuthentication();

    boolean isAuthenticated();

    String getAccessToken();

    void clearCredentials();
}
