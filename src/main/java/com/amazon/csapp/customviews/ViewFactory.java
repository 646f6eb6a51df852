package com.amazon.csapp.customviews;

import com.amazon.csapp.preloading.PreloadCallback;

import java.net.URL;

/**
 * ViewFactory defines a common interface for any factory
 * within the CSApp framework and those built by 
 * Partners using the CSApp framework.
 * <p>
 * The default implementation of this interface is in 
 * {@link ViewFactoryImpl}.
 * </p>
 */
public interface ViewFactory
{
    /**
     * Create and fully initialize a CSApp Web View.
     *
     * @param aURL URL; The URL to the page to display.
     * @return CSAppWebView.
     */
    public CSAppWebView createWebViewAndInitialize(final URL aURL);
    
    /**
     * Create a CSApp Web View in a partially-initialized state,
     * and fully initialize it upon receiving a call into its
     * {@link CSAppWebView#initialize()} method.  This method
     * is required because of slightly different View 
     * initialization flows between:
     * <p>
     * <li>Creating a new {@link CSAppWebView}</li> or
     * <li>Preloading COTs in the background</li>.
     * </p>
     *
     * @param aURL URL; The URL to the page to display.
     * @param aCallback PreloadCallback; The callback to 
     *     invoke upon completion of the CSAppWebView load.
     * @return CSAppWebView.
     */
    public CSAppWebView createWebView(final URL aURL, final PreloadCallback aCallback);
}
