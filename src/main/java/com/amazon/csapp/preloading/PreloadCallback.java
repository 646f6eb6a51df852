package com.amazon.csapp.preloading;

import com.amazon.csapp.customviews.CSAppWebView;

/**
 * Fires event handling instructions to each registered preload callback.
 */
public interface PreloadCallback {

    /**
     * The type of the page-load event.
     */
    public enum EventType {
        /**
         * The page finished loading.
         */
        FINISHED,
        /**
         * The page failed to load.
         */
        ERROR
    }

    /**
     * Handles the event with corresponding WebView.
     *
     * @param eventType The type of event that occurred.
     * @param webView The WebView containing the page.
     */
    void handlePageLoadEvent(EventType eventType, CSAppWebView webView);

}
