// Stand-in for the device's central metrics collector: a small working replacement, not the real
// platform. There is no device metrics pipeline here, so each counter increment goes to the log.
package com.amazon.dcp.metrics;

import android.content.Context;
import android.util.Log;

public class CentralDeviceMetricsCollector implements MetricsCollector {
    public CentralDeviceMetricsCollector(Context appContext) {
    }

    @Override
    public void incrementMetricCounter(MetricIdentifier id) {
        Log.i("DeviceMetrics", id.getDomain() + "/" + id.getId() + " +1");
    }
}
