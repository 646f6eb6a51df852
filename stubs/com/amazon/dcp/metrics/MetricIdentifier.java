// Stand-in for the device platform's metric identifier: a small working replacement, not the real platform.
package com.amazon.dcp.metrics;

public class MetricIdentifier {
    public enum Level { CRITICAL, ERROR, WARN, INFO }

    private final Level level;
    private final String domain;
    private final String id;
    private final String description;

    public MetricIdentifier(Level level, String domain, String id, String description) {
        this.level = level;
        this.domain = domain;
        this.id = id;
        this.description = description;
    }

    public Level getLevel() {
        return level;
    }

    public String getDomain() {
        return domain;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
