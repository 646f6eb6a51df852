package com.amazon.csapp.core.history;

import com.amazon.csapp.core.customviews.CSView;

/**
 * This class provides helpers for keeping track of a view history.
 *
 */
public interface ViewHistory {

    /**
     * Clears the view history
     */
    void clear();

    /**
     * Adds a view to the end of the history.
     *
     * @param activeView the view to add represented as a history item
     */
    void add(CSView activeView);

    /**
     * Adds a listener to the history
     *
     * @param listener the listener to add
     */
    void addHistoryListener(ViewHistoryListener listener);

    /**
     * Gets the last item in the history list.
     *
     * @return a view for the last item in the history list, or null if the
     * history is empty
     */
    CSView get();

    /**
     * Gets the second to last view in the history list
     *
     * @return a view for the second to last item in the history list. If there
     * is only one or zero items, then this method returns null
     */
    CSView getPrevious();

    /**
     * back to the previous view in the list
     *
     * @throws IllegalStateException if there is no previous view to pop back
     * to.
     */
    void back();

    /**
     * Removes a listener from the history
     *
     * @param listener the listener to remove
     */
    void removeHistoryListener(ViewHistoryListener listener);

    /**
     * Inserts a new {@link CSView} into the head of the history.
     *
     * @param newView the view to be inserted as a new head.
     */
    void insertHead(CSView newView);
}
