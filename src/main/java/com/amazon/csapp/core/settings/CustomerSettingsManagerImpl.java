package com.amazon.csapp.core.settings;

import com.amazon.csapp.core.identity.AmazonAccountManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The CustomerSettingsManager interface will be used by both CS and non-CS properties to retrieve
 * marketplace name, the customer's country of residence, etc.
 */
@Singleton
public class CustomerSettingsManagerImpl implements CustomerSettingsManager {

    /**
     * The default country id.
     * This will be used when the marketplace from user-info is not available.
     */
    private static final String DEFAULT_COUNTRY = "US";

    /**
     * The default marketplace id for US.
     * This will be used when the marketplace from user-info is not available.
     */
    private static final String DEFAULT_MARKETPLACE = "ATVPDKIKX0DER";

    private final AmazonAccountManager accountManager;

    @Inject
    public CustomerSettingsManagerImpl(final AmazonAccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public String getPreferredMarketplace() {
        // Only null falls back to the default. An empty string from the account manager is
        // returned as is.
        String marketplace = accountManager.getAmazonAccountPFM();
        if (marketplace == null)
            marketplace = DEFAULT_MARKETPLACE;

        return marketplace;
    }

    @Override
    public String getCountryOfResidence() {
        // Only null falls back to "US". An empty country string is returned unchanged.
        String country = accountManager.getAmazonAccountCOR();
        if (country == null)
            country = DEFAULT_COUNTRY;

        return country;
    }

    /**
     * @return the default marketplace: USA.
     */
    @Override
    public String getDefaultMarketplace() {
        // Always the same constant, whatever account is signed in.
        return DEFAULT_MARKETPLACE;
    }
}
