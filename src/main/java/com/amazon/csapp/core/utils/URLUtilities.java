package com.amazon.csapp.core.utils;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.csapp.core.resources.MarketplaceResource;
import com.amazon.csapp.core.resources.ResourceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class URLUtilities {

    /**
     * Host suffixes treated as Amazon-hosted. The set is filled only in the constructor.
     */
    private Set<String> amazonDomains = new HashSet<String>();
    private static final String LOCAL_PROTOCOL = "file";


    @Inject
    public URLUtilities(ResourceManager resourceManager) {
        amazonDomains.add(resourceManager.getString(MarketplaceResource.AMAZON_DOMAIN));
        // These two lookups are outside the try below, so only the cookie-domain resource is
        // allowed to be missing.
        amazonDomains.add(resourceManager.getString("CommonAmazonDomain"));

        try {
            String cookieDomainsStr = resourceManager.getString(MarketplaceResource.COOKIE_DOMAINS);

            if (TextUtils.isEmpty(cookieDomainsStr)) {
                return;
            }

            // The list must be comma separated without spaces, because entries are added exactly
            // as split and are not trimmed.
            String[] cookieDomains = cookieDomainsStr.split(",");

            // Add domains from supported marketplaces
            for(String cookieDomain : cookieDomains)
                amazonDomains.add(cookieDomain);

        } catch(Resources.NotFoundException e) {
            // no cookie domains
        }
    }

    public boolean isAmazonHostedUri(Uri uri) {
        boolean amazonUri = false;

        String host = uri.getHost();

        if (host != null) {
            for (String domain : amazonDomains) {
                // if the domain starts with a "." then the bare domain won't ever match the host,
                // so compute it
                String bareDomain = domain.startsWith(".") ? domain.substring(1) : null;

                if (host.endsWith(domain) || host.equals(bareDomain)) {
                    amazonUri = true;
                    break;
                }
            }
        }

        return amazonUri;
    }

    public boolean isDevoHostedUri(Uri uri) {
        /*
            Currently our devo dynamic URL is *.integ, *.desktop and *.development
         */
        String host = uri.getHost();

        // Suffix match: any host ending in these names counts, e.g. "foo.integ.amazon.com".
        return host != null && (host.endsWith("integ.amazon.com")
                || host.endsWith("desktop.amazon.com")
                || host.endsWith("development.amazon.com"));
    }

    /**
     * Checks if the URI is pointing locally
     * @param uri - The URI to check if it is local
     * @return - true if it is a local file
     */
    public boolean isLocalUri(Uri uri) {
        // A URI with no scheme compares as not equal here, so relative URIs are never treated as
        // local.
        return LOCAL_PROTOCOL.equalsIgnoreCase(uri.getScheme());
    }

    public boolean hasSpecifiedPath(Uri uri, String specifiedPath) {
        // A null path matches only a null specifiedPath. Otherwise this is a plain prefix test, so
        // "/help" also matches "/helpdesk".
        return (uri.getPath() == null) ? specifiedPath == null : uri.getPath().startsWith(specifiedPath);
    }

    /**
     * Checks if the URI has given path
     * @param uri - The URI to check the path from
     * @param specifiedPathList - The path to check
     * @return - true if it has the path
     */
    public boolean hasSpecifiedPath(Uri uri, List<String> specifiedPathList) {
        // A null or empty list means "expect no path": only a URI without a path matches.
        if (specifiedPathList == null || specifiedPathList.isEmpty()) {
            return (uri.getPath() == null);
        }

        if (uri.getPath() == null) {
            return false;
        }

        for (String specifiedPath : specifiedPathList) {
            if (uri.getPath().startsWith(specifiedPath)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Helper method that breaks down the URL into parts, performs basic validation by removing some
     * once off parts of the URL that might cause an issue down the line and returns a safe version of the URL
     * @param path - The URL (path part of the URL) to breakdown
     * @return A safer version of the URL (eith the dodgy parts removed)
     */
    public String canonicalisePath(String path) {
        // Every occurrence of "/switch-language/" is replaced. Example:
        // "/switch-language/gp/help/ref=nav" becomes "/gp/help".
        String canonicalURL = path.replace("/switch-language/", "/");

        // Get the position that the suffix is found
        int endIndex = canonicalURL.indexOf("/ref=");

        // If the suffix exist, just include the text before the suffix
        if (endIndex != -1) {
            canonicalURL = canonicalURL.substring(0, endIndex);
        }

        // Return the canonical URL
        return canonicalURL;
    }
}
