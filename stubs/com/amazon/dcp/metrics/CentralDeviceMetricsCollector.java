// Stand-in for the device's central metrics collector: a small working replacement, not the real
// platform. Counters are kept per domain and id, device-wide, and can be read back.
package com.amazon.dcp.metrics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CentralDeviceMetricsCollector implements MetricsCollector {
    private static final Map<String, Integer> COUNTERS = new HashMap<String, Integer>();

    public CentralDeviceMetricsCollector(Context appContext) {
    }

    @Override
    public void incrementMetricCounter(MetricIdentifier id) {
        synchronized (COUNTERS) {
            String key = id.getDomain() + "/" + id.getId();
            Integer count = COUNTERS.get(key);
            COUNTERS.put(key, count == null ? 1 : count + 1);
        }
    }

    /** For tests and tries: the count of a counter. */
    public static int getCounter(String domain, String id) {
        synchronized (COUNTERS) {
            Integer count = COUNTERS.get(domain + "/" + id);
            return count == null ? 0 : count;
        }
    }

    /** For tests and tries: clears every counter. */
    public static void clearCounters() {
        synchronized (COUNTERS) {
            COUNTERS.clear();
        }
    }
}
