package com.amazon.csapp.utils;

import android.view.ViewGroup;

/**
 * Interface for view utilities used throughout the app
 */
public interface ViewUtilities {

    /**
     * Look up the title to display for the requested URL.
     *
     * @param requestedUrl    URL of the page being displayed.
     * @param originalContent Title reported by the page (if any)
     * @return The title to display.
     */
    String getTitle(String requestedUrl, String originalContent);

    /**
     * Update the content of the provided view group. May modify subviews and their contents; does
     * not add views.
     * @param contentView View to update
     */
    void updateContent(ViewGroup contentView);

    /**
     * Retrieve the marketplace override of the provided string resource, if any.
     *
     * @param resourceName Name of the resource required
     * @return The override string, or null if there is none
     */
    String getStringResourceOverride(String resourceName);
}
