// Stand-in for the sign-in SDK's start-up: a small working replacement, not the real library.
// The stand-ins need no start-up, and starting registers no account.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public final class MAPInit {
    private static final MAPInit INSTANCE = new MAPInit();

    private MAPInit() {
    }

    public static MAPInit getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }
}
