/*
 * Fails the COUNTRY check when the customer's country of residence, upper-cased, appears in the
 * excluded set.
 */
package com.amazon.csapp.core.kindleconnect;

import com.amazon.csapp.core.settings.CustomerSettingsManager;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.inject.Singleton;

/**
 * Verifies that countries that are on the exclude list are blocked from using
 * Mayday.
 */
@Singleton
public class CountryKindleConnectCheckerImpl extends AbstractKindleConnectChecker  {

    private final CustomerSettingsManager settings;
    private final Set<String> kindleConnectExcludedCountries;

    public CountryKindleConnectCheckerImpl(CustomerSettingsManager settings, Set<String> kindleConnectExcludedCountries) {

        super(KindleConnectCheck.COUNTRY);
        this.settings = settings;
        // The set is copied at construction, so later changes to the caller's set have no effect.
        // Entries must be upper case, since only the looked-up country is upper-cased.
        this.kindleConnectExcludedCountries = new HashSet<String>(kindleConnectExcludedCountries);
    }

    @Override
    public boolean check() {
        return !kindleConnectExcludedCountries.contains(settings.getCountryOfResidence().toUpperCase(Locale.ENGLISH));
    }

}
