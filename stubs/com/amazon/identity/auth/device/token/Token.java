// Stand-in for the sign-in library's token base type: a small working replacement, not the real
// library. A token is its data map; "token" holds the token string.
package com.amazon.identity.auth.device.token;

import java.util.HashMap;
import java.util.Map;

public abstract class Token {
    public static final String TOKEN = "token";

    private final Map<String, String> data;

    protected Token(Map<String, String> data) {
        this.data = new HashMap<String, String>(data);
    }

    public Map<String, String> getTokenData() {
        return new HashMap<String, String>(data);
    }

    @Override
    public String toString() {
        return data.get(TOKEN);
    }
}
