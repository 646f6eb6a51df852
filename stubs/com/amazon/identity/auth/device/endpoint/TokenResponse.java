// Stand-in for the sign-in library's token endpoint response: a small working replacement, not the
// real library.
package com.amazon.identity.auth.device.endpoint;

import com.amazon.identity.auth.device.AuthError;

import org.apache.http.HttpResponse;

public abstract class TokenResponse {
    protected final HttpResponse response;

    protected TokenResponse(HttpResponse response) {
        this.response = response;
    }

    public abstract void parse() throws AuthError;

    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }
}
