// Stand-in for the device platform's thread helpers: a small working replacement, not the real platform.
package com.amazon.dcp.framework;

import android.os.Looper;

public final class ThreadHelpers {
    private ThreadHelpers() {
    }

    public static boolean isRunningOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
