/*
 * Checks KindleConnectMaydayCheckerImpl.check() against secure settings keyed by the registered
 * account's marketplace and by the build model. setUp registers one account and writes office
 * hours and a supported-country list under that marketplace's keys, so check() starts out true.
 * tearDown removes the accounts.
 */
package com.amazon.csapp.core.kindleconnect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.amazon.csapp.identity.AmazonAccountManagerTabletImpl;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** Rules of the show checks: office hours, country list, unsupported devices. */
@RunWith(RobolectricTestRunner.class)
public class KindleConnectShowChecksTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private KindleConnectMaydayCheckerImpl mayday;

    @Before
    public void setUp() {
        // The marketplace given here must match the suffix of the setting keys written below,
        // since the checker looks them up for the account's marketplace.
        MAPAccountManager.registerAccount("amzn1.account.rule", "US", "ATVPDKIKX0DER");
        mayday = new KindleConnectMaydayCheckerImpl(app.getContentResolver(), new AmazonAccountManagerTabletImpl(app));
        secure("KindleConnect_officeHours_ATVPDKIKX0DER", "08:00-20:00");
        secure("KindleConnect_supportedCountries_ATVPDKIKX0DER", "GB,US");
    }

    @After
    public void tearDown() {
        MAPAccountManager.deregisterAllAccounts();
    }

    private void secure(String key, String value) {
        Settings.Secure.putString(app.getContentResolver(), key, value);
    }

    @Test
    public void officeHoursMustExistForTheAccountsMarketplace() {
        assertTrue(mayday.check());
        // Empty hours for the account's own marketplace fail the check even though another
        // marketplace has hours.
        secure("KindleConnect_officeHours_ATVPDKIKX0DER", "");
        secure("KindleConnect_officeHours_A1VC38T7YXB528", "08:00-20:00");
        assertFalse(mayday.check());
        MAPAccountManager.deregisterAllAccounts();
        assertTrue(mayday.check()); // no account: no marketplace and no country to check
    }

    @Test
    public void countryMustBeOnTheMarketplacesListAsWritten() {
        // The list is matched as written: a space after the comma or lower-case codes leave the
        // country unmatched.
        secure("KindleConnect_supportedCountries_ATVPDKIKX0DER", "GB, US");
        assertFalse(mayday.check());
        secure("KindleConnect_supportedCountries_ATVPDKIKX0DER", "gb,us");
        assertFalse(mayday.check());
        // Another marketplace listing the country does not help; only the account marketplace's
        // own list counts, and "JP,US" passes.
        secure("KindleConnect_supportedCountries_A1VC38T7YXB528", "US");
        secure("KindleConnect_supportedCountries_ATVPDKIKX0DER", "JP");
        assertFalse(mayday.check());
        secure("KindleConnect_supportedCountries_ATVPDKIKX0DER", "JP,US");
        assertTrue(mayday.check());
    }

    @Test
    public void devicesListedUnsupportedHideTheCall() {
        ShadowBuild.setModel("KFTT");
        // "TRUE" in capitals hides the call, while "yes" for the same model does not.
        secure("KindleConnect_deviceTypeNotSupported_KFTT", "TRUE");
        assertFalse(mayday.check());
        secure("KindleConnect_deviceTypeNotSupported_KFTT", "yes");
        assertTrue(mayday.check());
        ShadowBuild.setModel("KFSOWI");
        secure("KindleConnect_deviceTypeNotSupported_KFSOWI", "false");
        assertFalse(mayday.check());
    }
}
