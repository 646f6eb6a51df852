// Stand-in for the device's metrics client: a small working replacement, not the real library.
package com.amazon.client.metrics;

public interface MetricsFactory {
    MetricEvent createMetricEvent(String program, String source);

    void record(MetricEvent event);
}
