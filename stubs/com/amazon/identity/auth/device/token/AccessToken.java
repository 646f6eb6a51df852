// Stand-in for the sign-in library's access token: a small working replacement, not the real library.
package com.amazon.identity.auth.device.token;

import java.util.Map;

public class AccessToken extends Token {
    /** Data key of the expiry time, in ms since the epoch; without it the token does not expire. */
    public static final String EXPIRES_AT = "expires_at";

    public AccessToken(Map<String, String> data) {
        super(data);
    }

    /** @return true when the token has expired */
    public boolean checkLocalExpiry() {
        String expiresAt = getTokenData().get(EXPIRES_AT);
        try {
            return expiresAt != null && Long.parseLong(expiresAt) <= System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
