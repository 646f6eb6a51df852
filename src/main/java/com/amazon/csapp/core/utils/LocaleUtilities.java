package com.amazon.csapp.core.utils;

/**
 * A utility class used to provide helper methods to get locale info
 */
public interface LocaleUtilities {

    /**
     * Get the user's preferred locale.
     */
    public String getPreferredLocale();

    /**
     * Get the default website locale for this marketplace (retrieved from resources)
     */
    public String getDefaultWebsiteLocale();

    /**
     * Get the best matching website locale for the user's preferred locale
     * This will default to the Marketplace default website locale if not found
     * Uses the resource value key "WebsiteLocale_<preferred-locale>"
     */
    public String getPreferredWebsiteLocale();
}
