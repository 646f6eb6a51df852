// Stand-in for the device's performance trace logger: a small working replacement, not the real
// library. Trace names get stable ids; a trace point is written to the log with its time. There is
// no kernel trace buffer here, so enableTrapz changes nothing.
package com.amazon.tlogger;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TLogger {
    private static final List<String> NAMES = new ArrayList<String>();

    private final String tag;
    private volatile boolean log;

    TLogger(String appName, int appId) {
        tag = appName + "/" + appId;
    }

    public TLogger enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public TLogger enableTrapz(boolean enable) {
        return this;
    }

    public int getTraceId(String traceName) {
        synchronized (NAMES) {
            int id = NAMES.indexOf(traceName);
            if (id < 0) {
                NAMES.add(traceName);
                id = NAMES.size() - 1;
            }
            return id;
        }
    }

    public void l(int traceId) {
        if (log) {
            String name;
            synchronized (NAMES) {
                name = traceId >= 0 && traceId < NAMES.size() ? NAMES.get(traceId) : "#" + traceId;
            }
            Log.i(tag, "trace " + name + " at " + SystemClock.elapsedRealtime() + " ms");
        }
    }
}
