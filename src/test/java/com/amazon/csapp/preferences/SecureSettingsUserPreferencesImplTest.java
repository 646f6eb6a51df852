/*
 * Checks how each user preference is read from the secure settings table. Every preference is
 * written with each stored string in turn, and the boolean read back through the preferences
 * object must match the paired expectation: an empty string and "TRUE" read as on, while "false"
 * and "yes" read as off.
 */
package com.amazon.csapp.preferences;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.amazon.csapp.core.preferences.UserPreferences.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureSettingsUserPreferencesImplTest {
    @Test
    public void emptyReadsOnAndOnlyTrueInAnyCaseIsOn() {
        final Context context = RuntimeEnvironment.getApplication();
        final SecureSettingsUserPreferencesImpl preferences = new SecureSettingsUserPreferencesImpl(context, null);
        // Unset reads as on too: the settings page test shows it.
        final String[][] stored = {{"", "true"}, {"false", "false"}, {"TRUE", "true"}, {"yes", "false"}};
        for (Preference preference : Preference.values()) {
            for (String[] value : stored) {
                Settings.Secure.putString(context.getContentResolver(), preference.getName(), value[0]);
                // The message pairs the preference with the stored string, so a failure names the
                // exact case that broke.
                assertEquals(preference + "=" + value[0], Boolean.valueOf(value[1]),
                        preferences.getPreference(preference));
            }
        }
    }
}
