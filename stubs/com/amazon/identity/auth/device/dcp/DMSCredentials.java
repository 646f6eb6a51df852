// Stand-in for the sign-in library's device credentials: a small working replacement, not the real
// library. It holds the device's ADP token and private key as fetched into the token cache.
package com.amazon.identity.auth.device.dcp;

import com.amazon.dcp.sso.TokenCache;

public class DMSCredentials {
    public static final String ADP_TOKEN_KEY = "com.amazon.dcp.sso.token.device.adptoken";
    public static final String PRIVATE_KEY_KEY = "com.amazon.dcp.sso.token.device.privatekey";

    private final String adpToken;
    private final String privateKey;

    public DMSCredentials(TokenCache cache) {
        adpToken = cache == null ? null : cache.getToken(ADP_TOKEN_KEY);
        privateKey = cache == null ? null : cache.getToken(PRIVATE_KEY_KEY);
    }

    public String getAdpToken() {
        return adpToken;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
