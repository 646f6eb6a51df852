package com.amazon.csapp.fireperf;

/**
 * The start and end trace ids of one trace name, as handed out by the trace logger.
 */
public final class TraceId {
    private final int startId;
    private final int endId;

    public TraceId(int startId, int endId) {
        this.startId = startId;
        this.endId = endId;
    }

    public int getStartId() {
        return startId;
    }

    public int getEndId() {
        return endId;
    }
}
