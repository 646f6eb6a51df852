package com.amazon.csapp.acos.dyk;

import java.util.List;

/**
 * Cached DYK items for one previous app. The timestamp is in seconds, matching query's staleness
 * check.
 */
public class AppDYKSet {

    /**
     * The DYK items of this set.
     */
    private List<DYKItem> dykItemList;
    /**
     * This is the last time the list of DYK was "pushed" in the cache.
     */
    private long timestamp;

    public List<DYKItem> getDykItemList() {
        return dykItemList;
    }

    public void setDykItemList(List<DYKItem> dykItemList) {
        this.dykItemList = dykItemList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
