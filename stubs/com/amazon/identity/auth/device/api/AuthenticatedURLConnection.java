// Stand-in for the sign-in SDK's authenticated connections: a small working replacement, not the real
// library. It opens a plain HttpURLConnection and adds the registered account's credentials: its
// directed id and its cookies.
package com.amazon.identity.auth.device.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AuthenticatedURLConnection {
    public static final String HEADER_DIRECTED_ID = "x-adp-directed-id";
    public static final String HEADER_AUTH_TYPE = "x-adp-auth-type";

    private AuthenticatedURLConnection() {
    }

    /** @throws IOException when the method's account is not registered */
    public static HttpURLConnection openConnection(URL url, AuthenticationMethod method) throws IOException {
        MAPAccountManager.Account account = MAPAccountManager.find(method.directedId);
        if (account == null) {
            throw new IOException("No registered account to authenticate with: " + method.directedId);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty(HEADER_DIRECTED_ID, account.directedId);
        connection.setRequestProperty(HEADER_AUTH_TYPE, method.type.name());
        StringBuilder cookies = new StringBuilder();
        for (String setCookie : account.cookies) {
            // Only the name=value part of a Set-Cookie string is sent back.
            String pair = setCookie.split(";", 2)[0].trim();
            if (!pair.isEmpty()) {
                cookies.append(cookies.length() == 0 ? "" : "; ").append(pair);
            }
        }
        if (cookies.length() > 0) {
            connection.setRequestProperty("Cookie", cookies.toString());
        }
        return connection;
    }
}
