package com.amazon.csapp.core.kindleconnect;

import com.amazon.csapp.core.settings.CustomerSettingsManager;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.inject.Singleton;

/**
 * Kindle Connect is only available in the configured marketplaces.
 */
@Singleton
public class MarketplaceKindleConnectCheckerImpl extends AbstractKindleConnectChecker {

    private final CustomerSettingsManager settings;
    private final Set<String> kindleConnectMarketplaces;

    /**
     * Constructor.
     *
     * @param settings                   The {@code CustomerSettingsManager} to use.
     * @param kindleConnectMarketplaces  A {@code Set} of marketplace names for
     *                                   which Kindle Connect is enabled.
     */
    public MarketplaceKindleConnectCheckerImpl(final CustomerSettingsManager settings,
            final Set<String> kindleConnectMarketplaces) {
        super(KindleConnectCheck.MARKETPLACE);
        this.settings = settings;
        // The set is copied, so later changes to the caller's set have no effect here.
        this.kindleConnectMarketplaces = new HashSet<String>(kindleConnectMarketplaces);
    }

    @Override
    public boolean check() {
        // The marketplace is lowercased before the lookup, so names in the set must be lowercase
        // or they never match.
        return kindleConnectMarketplaces.contains(settings.getPreferredMarketplace().toLowerCase(Locale.ENGLISH));
    }
}
