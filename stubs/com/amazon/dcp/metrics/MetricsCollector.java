// Stand-in for the device platform's metrics collector: a small working replacement, not the real platform.
package com.amazon.dcp.metrics;

public interface MetricsCollector {
    void incrementMetricCounter(MetricIdentifier id);
}
