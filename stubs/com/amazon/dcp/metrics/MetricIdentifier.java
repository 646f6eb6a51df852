// Stand-in for the device platform's metric identifier: a small working replacement, not the real platform.
package com.amazon.dcp.metrics;

public class MetricIdentifier {
    public enum Level { CRITICAL, ERROR, WARN, INFO }

    private final String domain;
    private final String id;

    public MetricIdentifier(Level level, String domain, String id, String description) {
        this.domain = domain;
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public String getId() {
        return id;
    }
}
