/*
 * Reads the customer's preferred marketplace and country of residence from the account manager.
 * When the account manager returns null, a fixed default is used instead.
 */
package com.amazon.csapp.settings;

import com.amazon.dcp.sso.AmazonAccountManager;

/**
 * Implementation of interface to access local device settings.
 */
public class SettingsManagerImpl implements SettingsManager {

    /**
     * getPreferredMarketplace returns this id whenever the account manager reports no marketplace.
     */
    private static final String DEFAULT_MARKETPLACE = "ATVPDKIKX0DER";
    private static final String DEFAULT_COUNTRY = "US";
    
    private final AmazonAccountManager accountManager;
    
    /**
     * Constructor
     * @param accountManager Account manager
     */
    public SettingsManagerImpl(AmazonAccountManager accountManager) {
        this.accountManager = accountManager;
    }
    
    /* (non-Javadoc)
     * @see com.amazon.csapp.settings.SettingsManager#getPreferredMarketplace()
     */
    @Override
    public String getPreferredMarketplace() {
        // Nothing is cached here, so each call asks the account manager again.
        String marketplace = accountManager.getAmazonAccountPFM();
        if (marketplace == null) {
            marketplace = DEFAULT_MARKETPLACE;
        }
        return marketplace;
    }

    /* (non-Javadoc)
     * @see com.amazon.csapp.settings.SettingsManager#getCountryOfResidence()
     */
    @Override
    public String getCountryOfResidence() {
        String country = accountManager.getAmazonAccountCOR();
        // Only null triggers the default; an empty or blank country is returned as it is.
        if (country == null) {
            country = DEFAULT_COUNTRY;
        }
        return country;
    }
}
