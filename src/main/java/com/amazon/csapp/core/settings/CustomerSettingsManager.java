package com.amazon.csapp.core.settings;

/**
 * The CustomerSettingsManager interface will be used by both CS and non-CS properties to retrieve
 * marketplace name, the customer's country of residence, etc.
 */
public interface CustomerSettingsManager {

    /**
     * Return the preferred marketplace for the customer.
     * This will be the Preferred Marketplace of the Account, if not available
     * then default marketplace will be returned.
     * @return A string representing the preferred marketplace.
     */
    public String getPreferredMarketplace();

    /**
     * Return 2 letter country of residence
     * @return A string representing customer's country of residence.
     */
    public String getCountryOfResidence();

    /**
     * Return the default marketplace
     * @return A string representing the default marketplace.
     */
    public String getDefaultMarketplace();

}
