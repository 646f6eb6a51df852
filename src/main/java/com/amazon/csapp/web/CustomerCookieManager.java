package com.amazon.csapp.web;

/**
 * Manager for handling customer cookies in the webview
 */
public interface CustomerCookieManager {

    /**
     * Initialise the customer cookie values
     *
     * @param customerCookies Customer cookie values
     */
    void init(String[] customerCookies);

    /**
     * Clear all cookies
     */
    void clearAllCookies();

    /**
     * Set any required customer cookies on the provided URL
     *
     * @param url URL to update
     * @return True if customer cookies set successfully, false otherwise
     */
    boolean setCustomerCookies(String url);

}
