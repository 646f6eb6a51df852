/*
 * Checks URLUtilities and URLCanonicalizerImpl against the resources of a single marketplace. The
 * whitelist test takes its path list from the app's whiteListPathList array and shows which hosts
 * count as site-hosted, which paths pass the list and which URIs are local. The canonical test
 * maps one legacy path to a known page. It shows how a full URL becomes a relative path with a
 * filtered, sorted query, or becomes null.
 */
package com.amazon.csapp.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.amazon.csapp.R;
import com.amazon.csapp.acos.settings.DeviceSettingManagerImpl;
import com.amazon.csapp.core.resources.ResourceManagerImpl;
import com.amazon.csapp.core.settings.CustomerSettingsManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules for in-app links (the whitelist) and for canonical URLs, on the US marketplace data. */
@RunWith(RobolectricTestRunner.class)
public class URLRulesTest {

    /**
     * The preferred and default marketplaces are the same, so no fallback is involved.
     */
    private static ResourceManagerImpl usResources() {
        final Context context = RuntimeEnvironment.getApplication();
        return new ResourceManagerImpl(context, context.getResources(), new CustomerSettingsManager() {
            public String getPreferredMarketplace() {
                return "ATVPDKIKX0DER";
            }

            public String getCountryOfResidence() {
                return "US";
            }

            public String getDefaultMarketplace() {
                return "ATVPDKIKX0DER";
            }
        }, new DeviceSettingManagerImpl());
    }

    @Test
    public void whitelistTakesLocalPagesAndHelpPathsOnTheSiteDomains() {
        final URLUtilities urls = new URLUtilities(usResources());
        final List<String> whitelist = Arrays.asList(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.whiteListPathList));

        // Both http and https pass, and so do subdomains of the site domain. Another domain, a
        // mailto whose address is at the domain, and a relative path with no host do not.
        for (String site : new String[] {"https://www.amazon.com/x", "http://amazon.com/x", "https://smile.amazon.com"}) {
            assertTrue(site, urls.isAmazonHostedUri(Uri.parse(site)));
        }
        for (String other : new String[] {"https://www.example.com/help/", "mailto:help@amazon.com", "/help/x"}) {
            assertFalse(other, urls.isAmazonHostedUri(Uri.parse(other)));
        }
        // Judging by these cases, matching is by case-sensitive path prefix including the trailing
        // slash. A bare "/help", upper case, a different first segment or an empty path all fail.
        for (String path : new String[] {"/help/", "/help/guide/node?nodeId=5"}) {
            assertTrue(path, urls.hasSpecifiedPath(Uri.parse("https://www.amazon.com" + path), whitelist));
        }
        for (String path : new String[] {"", "/help", "/gp/help/x", "/HELP/x"}) {
            assertFalse(path, urls.hasSpecifiedPath(Uri.parse("https://www.amazon.com" + path), whitelist));
        }
        // No whitelist: only a URL without a path passes.
        assertTrue(urls.hasSpecifiedPath(Uri.parse("mailto:help@amazon.com"), Collections.<String>emptyList()));
        // An asset file URI counts as local; an https page does not.
        assertTrue(urls.isLocalUri(Uri.parse("file:///android_asset/help.html")));
        assertFalse(urls.isLocalUri(Uri.parse("https://www.amazon.com/help/")));
    }

    @Test
    public void canonicalUrlKeepsPathUnderAKnownPageAndSortedNodeAndLanguage() {
        final ResourceManagerImpl resources = usResources();
        final URLCanonicalizerImpl canonicalizer = new URLCanonicalizerImpl(resources,
                Collections.singletonMap("/gp/help/display.html", "/help/guide"), new URLUtilities(resources));

        // The host's case is ignored and the ref segment is cut from the path. session and the
        // fragment are dropped, language and nodeId are kept in alphabetical order, and scheme and
        // host are removed.
        assertEquals("/help/guide/node?language=en_US&nodeId=5", canonicalizer.canonicalize(
                "https://WWW.AMAZON.COM/help/guide/node/ref=nav_1?nodeId=5&session=x&language=en_US#top"));
        // A ref parameter is dropped, and with nothing left no "?" remains.
        assertEquals("/help/guide", canonicalizer.canonicalize("http://www.amazon.com/help/guide?ref=x"));
        // The mapped legacy path is replaced by its known page path, and nodeId is kept.
        assertEquals("/help/guide?nodeId=7", canonicalizer.canonicalize("https://www.amazon.com/gp/help/display.html?nodeId=7"));
        // Null for no input, another domain, a subdomain other than the main one, a path under no
        // known page, and a relative URL.
        for (String none : new String[] {null, "", "https://www.example.com/help/guide",
                "https://smile.amazon.com/help/guide", "https://www.amazon.com/gp/cart", "/help/guide"}) {
            assertNull(none, canonicalizer.canonicalize(none));
        }
        // With no path map, even a known page URL gives null.
        assertNull(new URLCanonicalizerImpl(resources, null, new URLUtilities(resources))
                .canonicalize("https://www.amazon.com/help/guide"));
    }
}
