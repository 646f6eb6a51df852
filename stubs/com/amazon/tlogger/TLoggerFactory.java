// Stand-in for the device's performance trace logger: a small working replacement, not the real library.
package com.amazon.tlogger;

public final class TLoggerFactory {
    private TLoggerFactory() {
    }

    public static TLogger getLogger(String appName, int appId) {
        return new TLogger(appName, appId);
    }
}
