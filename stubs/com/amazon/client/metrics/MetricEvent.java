// Stand-in for a device metrics event: a small working replacement, not the real library. It keeps
// its strings and counters (added values sum up) so they can be read back.
package com.amazon.client.metrics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MetricEvent {
    private final String program;
    private final String source;
    private final Map<String, String> strings = new LinkedHashMap<String, String>();
    private final Map<String, Double> counters = new LinkedHashMap<String, Double>();

    MetricEvent(String program, String source) {
        this.program = program;
        this.source = source;
    }

    public synchronized void addString(String name, String value) {
        strings.put(name, value);
    }

    public synchronized void addCounter(String name, double value) {
        Double old = counters.get(name);
        counters.put(name, old == null ? value : old + value);
    }

    public String getProgram() {
        return program;
    }

    public String getSource() {
        return source;
    }

    public synchronized Map<String, String> getStrings() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, String>(strings));
    }

    public synchronized Map<String, Double> getCounters() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, Double>(counters));
    }
}
