package com.amazon.csapp.settings;

/**
 * Interface to access local device settings.
 */
public interface SettingsManager {

    /**
     * Returns the Customer's Preferred Marketplace
     * 
     * @return The preferred Marketplace Id.
     */
    String getPreferredMarketplace();

    /**
     * Returns the Customer's Country of Residence, e.g. US or UK etc.
     * 
     * @return The Customer's Country of Residence as two letter country codes.
     */
    String getCountryOfResidence();
}
