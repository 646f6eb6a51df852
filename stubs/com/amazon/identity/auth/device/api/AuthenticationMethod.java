// Stand-in for the sign-in SDK's request signing method: a small working replacement, not the real
// library. It names the account whose credentials sign a request.
package com.amazon.identity.auth.device.api;

public class AuthenticationMethod {
    final String directedId;
    final AuthenticationType type;

    AuthenticationMethod(String directedId, AuthenticationType type) {
        this.directedId = directedId;
        this.type = type;
    }
}
