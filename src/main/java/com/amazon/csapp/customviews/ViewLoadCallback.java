package com.amazon.csapp.customviews;

import com.amazon.csapp.core.customviews.CSView;

/**
 * Represents a Callback which signals that a view is
 * loaded; most of the time, this View will then be 
 * used.
 */
public interface ViewLoadCallback
{
    /**
     * Called once a CS Experience View implementing  
     * CSViewReady is loaded within a View Hierarchy.
     *
     * @param csView CSView; The view that just loaded.
     */
    public void viewLoaded(final CSView csView);
}
