// Stand-in for the sign-in SDK's thread helpers: a small working replacement, not the real library.
package com.amazon.identity.framework;

import android.os.Looper;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static boolean isRunningOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
