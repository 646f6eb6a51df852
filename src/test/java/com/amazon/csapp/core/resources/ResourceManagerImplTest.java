/*
 * Checks ResourceManagerImpl lookups of page URLs and marketplace strings, using a
 * CustomerSettingsManager whose preferred marketplace varies per test. Values come from a
 * per-marketplace resource file. A marketplace without its own file uses the default marketplace's
 * file. A device-named file loaded afterwards overrides entries, and a device setting for a page's
 * path replaces just that path. SettingsCache is cleared before each test so device settings do
 * not carry over.
 */
package com.amazon.csapp.core.resources;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.amazon.csapp.acos.settings.DeviceSettingManagerImpl;
import com.amazon.csapp.core.settings.CustomerSettingsManager;
import com.amazon.dcp.settings.SettingsCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerImplTest {

    /**
     * Country and default marketplace are fixed, so a preferred marketplace with no file resolves
     * through the default one.
     */
    private static ResourceManagerImpl manager(final String marketplace) {
        final Context context = RuntimeEnvironment.getApplication();
        final CustomerSettingsManager settings = new CustomerSettingsManager() {
            public String getPreferredMarketplace() {
                return marketplace;
            }

            public String getCountryOfResidence() {
                return "US";
            }

            public String getDefaultMarketplace() {
                return "ATVPDKIKX0DER";
            }
        };
        return new ResourceManagerImpl(context, context.getResources(), settings, new DeviceSettingManagerImpl());
    }

    @Before
    public void clearSettings() {
        SettingsCache.clear();
    }

    @Test
    public void marketplaceFileGivesNamedPageUrls() throws Exception {
        final ResourceManagerImpl us = manager("ATVPDKIKX0DER");
        assertEquals("https://www.amazon.com/help/contact-us", us.getUrl("ContactUsPage", false).toString());
        assertEquals("https://www.amazon.com/help/guide/search", us.getUrl("UserGuideSearch", false).toString());
        assertEquals("en_US", us.getString(MarketplaceResource.DEFAULT_WEBSITE_LOCALE));
        assertEquals(".amazon.com", us.getString(MarketplaceResource.AMAZON_DOMAIN));
        assertEquals("https://www.amazon.com/help/dyk/", us.getString("DYKEndpoint"));

        // A marketplace without a file of its own falls back to the default one.
        assertEquals("https://www.amazon.com/help/feedback", manager("A1F83G8C2ARO7P").getUrl("FeedbackPage", false).toString());

        final ResourceManagerImpl jp = manager("A1VC38T7YXB528");
        assertEquals("ja_JP", jp.getString(MarketplaceResource.DEFAULT_WEBSITE_LOCALE));
        assertEquals("https://www.amazon.co.jp/help/guide", jp.getUrl("OnlineHelpPage", false).toString());
    }

    @Test
    public void deviceFileLoadsAfterTheMarketplaceFile() throws Exception {
        // DeviceName selects an extra file whose entries replace the marketplace file's per key.
        // Here the search page gets a new scheme, host and port, while the contact page keeps its
        // scheme and path and takes only the new host.
        SettingsCache.setValue("DeviceName", "loopback");
        final ResourceManagerImpl loopback = manager("ATVPDKIKX0DER");
        assertEquals("http://127.0.0.1:18081/help/guide/search", loopback.getUrl("UserGuideSearch", false).toString());
        assertEquals("https://127.0.0.1/help/contact-us", loopback.getUrl("ContactUsPage", false).toString());
    }

    @Test
    public void deviceSettingOverridesThePath() throws Exception {
        // The setting is named after the page plus "Path" and replaces only the path; scheme and
        // host still come from the marketplace file.
        SettingsCache.setValue("ContactUsPagePath", "/local/contact");
        assertEquals("https://www.amazon.com/local/contact", manager("ATVPDKIKX0DER").getUrl("ContactUsPage", false).toString());
    }
}
