package com.amazon.csapp.search;

/**
 * Interface used to notify listeners of a query change.
 */
public interface QueryChangeListener {

    /**
     * Notifies listeners about the query change.
     * @param newQuery The query
     */
    public void onQueryChange(final String newQuery);
}
