// Stand-in for the sign-in SDK's authentication method factory: a small working replacement, not the
// real library.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class AuthenticationMethodFactory {
    private final String directedId;

    public AuthenticationMethodFactory(Context context, String directedId) {
        this.directedId = directedId;
    }

    public AuthenticationMethod newAuthenticationMethod(AuthenticationType type) {
        return new AuthenticationMethod(directedId, type);
    }
}
