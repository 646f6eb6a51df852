// Stand-in for the sign-in library's error type: a small working replacement, not the real library.
package com.amazon.identity.auth.device;

import android.os.Bundle;

public class AuthError extends Exception {
    private static final long serialVersionUID = 1L;
    /** Bundle key under which getErrorBundle puts the error itself. */
    public static final String KEY_AUTH_ERROR = "com.amazon.identity.auth.device.authError";

    private final int type;

    public AuthError(String message, Throwable cause, int type) {
        super(message, cause);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static Bundle getErrorBundle(AuthError error) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_AUTH_ERROR, error);
        return bundle;
    }

    public static Bundle getErrorBundle(Exception e, int type) {
        return getErrorBundle(new AuthError(e.getMessage(), e, type));
    }
}
