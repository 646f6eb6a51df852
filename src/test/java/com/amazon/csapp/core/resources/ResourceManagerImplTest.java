package com.amazon.csapp.core.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;

import com.amazon.csapp.R;
import com.amazon.csapp.acos.settings.DeviceSettingManagerImpl;
import com.amazon.csapp.core.settings.CustomerSettingsManager;
import com.amazon.dcp.settings.SettingsCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerImplTest {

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
        SettingsCache.setValue("DeviceName", "loopback");
        final ResourceManagerImpl loopback = manager("ATVPDKIKX0DER");
        assertEquals("http://127.0.0.1:18081/help/guide/search", loopback.getUrl("UserGuideSearch", false).toString());
        assertEquals("https://127.0.0.1/help/contact-us", loopback.getUrl("ContactUsPage", false).toString());
    }

    @Test
    public void deviceSettingOverridesThePath() throws Exception {
        SettingsCache.setValue("ContactUsPagePath", "/local/contact");
        assertEquals("https://www.amazon.com/local/contact", manager("ATVPDKIKX0DER").getUrl("ContactUsPage", false).toString());
    }

    @Test
    public void namedLayoutsModelsAndIconsExist() throws Exception {
        final ResourceManagerImpl rm = manager("ATVPDKIKX0DER");
        assertEquals(R.layout.help_connect_wifi, rm.getLayoutId("ConnectToWifiLayoutName"));
        assertEquals(R.layout.search_results, rm.getLayoutId("SearchResultsLayoutName"));
        for (String model : new String[] {"GetConnected", "GetConnectedWifiOnly", "ConnectToWifi",
                "ConnectToMobile", "Troubleshooting", "PhoneEmail", "Tutorials"}) {
            assertTrue(model, countItems(rm.getModelFileParser(model + "ModelFileName"), rm) > 0);
        }
        final Context context = RuntimeEnvironment.getApplication();
        assertEquals(5, countItems(context.getResources().getXml(R.xml.landing_page_actions), rm));
    }

    /** Counts the items; every header must resolve and every icon must be a bitmap. */
    private static int countItems(final XmlResourceParser parser, final ResourceManagerImpl rm) throws Exception {
        int items = 0;
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                items++;
                rm.getString(parser.getAttributeValue(null, "header"));
                final String icon = parser.getAttributeValue(null, "drawable");
                if (icon != null) {
                    assertTrue(icon, rm.getDrawable(icon) instanceof BitmapDrawable);
                }
            }
        }
        return items;
    }
}
