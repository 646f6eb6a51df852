// Stand-in for the device platform's crash-report device details: a small working replacement, not
// the real platform.
package com.amazon.dcp.metrics;

import android.content.Context;
import android.os.Build;

import java.util.Map;

final class DeviceDetailsCollector {
    private DeviceDetailsCollector() {
    }

    static void collect(Context context, Map<String, String> report) {
        report.put("androidBuildVersion", Build.VERSION.INCREMENTAL);
    }
}
