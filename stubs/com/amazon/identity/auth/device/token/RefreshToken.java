// Stand-in for the sign-in library's refresh token: a small working replacement, not the real library.
package com.amazon.identity.auth.device.token;

import java.util.Map;

public class RefreshToken extends Token {
    public RefreshToken(Map<String, String> data) {
        super(data);
    }
}
