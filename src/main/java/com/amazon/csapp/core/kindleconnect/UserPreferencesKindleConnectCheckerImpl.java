package com.amazon.csapp.core.kindleconnect;

import com.amazon.csapp.core.preferences.UserPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Kindle Connect is not available if user preference is off.
 */
@Singleton
public class UserPreferencesKindleConnectCheckerImpl extends AbstractKindleConnectChecker {
    private final UserPreferences preferences;

    /**
     * Constructor.
     *
     * @param preferences  The {@code UserPreferences} to check.
     */
    @Inject
    public UserPreferencesKindleConnectCheckerImpl(final UserPreferences preferences) {
        super(KindleConnectCheck.PREFERENCES);
        this.preferences = preferences;
    }

    @Override
    public boolean check() {
        // The preference is read on every call, so toggling it takes effect the next time the
        // check runs.
        return preferences.getPreference(UserPreferences.Preference.KINDLE_CONNECT);
    }
}
