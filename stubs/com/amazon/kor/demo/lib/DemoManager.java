// Stand-in for the device's retail demo mode: a small working replacement, not the real library.
// The device is not in demo mode unless a test or try sets it.
package com.amazon.kor.demo.lib;

import android.content.Context;

public class DemoManager {
    private static volatile boolean demo;

    public DemoManager(Context context) {
    }

    public boolean isDemo() {
        return demo;
    }

    /** For tests and tries: puts the device in or out of demo mode. */
    public static void setDemoMode(boolean demoMode) {
        demo = demoMode;
    }
}
