package com.amazon.csapp;

import com.amazon.csapp.customviews.CSAppWebView;

/**
 * A simple callback interface used to show a newly created web view.
 */
public interface WebViewManagerShowWebViewCallback
{
    /**
     * Receives either a reused view or a new one whose load has finished or failed.
     */
    void onWebViewLoaded(CSAppWebView webView);
}
