// Stand-in for the sign-in library's exchange of device credentials for tokens: a small working
// replacement, not the real library. There is no token service here, so submit fails as an
// unreachable service would (type 12); missing credentials fail first (type 7).
package com.amazon.identity.auth.device.dcp;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.endpoint.TokenResponse;

public class DMSExchangeTokenRequest {
    private final DMSCredentials credentials;

    public DMSExchangeTokenRequest(DMSCredentials credentials) {
        this.credentials = credentials;
    }

    public TokenResponse submit() throws AuthError {
        if (credentials.getAdpToken() == null || credentials.getPrivateKey() == null) {
            throw new AuthError("No device credentials", null, 7);
        }
        throw new AuthError("No token exchange service is available", null, 12);
    }
}
