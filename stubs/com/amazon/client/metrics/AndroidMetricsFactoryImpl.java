// Stand-in for the device's metrics factory: a small working replacement, not the real library.
// Recorded events are kept in order and can be read back.
package com.amazon.client.metrics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static final AndroidMetricsFactoryImpl INSTANCE = new AndroidMetricsFactoryImpl();

    private final List<MetricEvent> recorded = new ArrayList<MetricEvent>();

    private AndroidMetricsFactoryImpl() {
    }

    public static AndroidMetricsFactoryImpl getInstance(Context appContext) {
        return INSTANCE;
    }

    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public synchronized void record(MetricEvent event) {
        recorded.add(event);
    }

    /** For tests and tries: the events recorded so far. */
    public synchronized List<MetricEvent> getRecordedEvents() {
        return new ArrayList<MetricEvent>(recorded);
    }

    /** For tests and tries: forgets the recorded events. */
    public synchronized void clearRecordedEvents() {
        recorded.clear();
    }
}
