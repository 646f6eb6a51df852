package com.amazon.csapp.utils;

import android.net.Uri;

/**
 * Helper functions for working with URLs.
 */
public class URLUtilities {

    private static final String LOCAL_PROTOCOL = "file";

    private final String amazonDomain;

    /**
     * Constructor
     *
     * @param domain Amazon domain to match when deciding if a URL is Amazon's.
     */
    public URLUtilities(String domain) {
        this.amazonDomain = domain;
    }

    /**
     * Checks if a URI is an Amazon URL, based on the Amazon domain.
     *
     * @param uri URI to check
     */
    public boolean isAmazonHostedUri(Uri uri) {
        boolean isAmazonUri = false;
        if ((uri.getHost() != null) && isHostInDomain(uri.getHost(), amazonDomain)) {
            isAmazonUri = true;
        }
        return isAmazonUri;
    }

    private static boolean isHostInDomain(String host, String domain) {
        if (domain.startsWith(".")) {
            return host.endsWith(domain) || host.equals(domain.substring(1));
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * check if a URI is hosted by Amazon's internal servers.
     *
     * @param uri URI to check
     */
    public boolean isDevoHostedUri(Uri uri) {
        String domain = uri.getHost();
        if (domain == null) {
            return false;
        }
        return domain.endsWith("integ.amazon.com") || domain.endsWith("desktop.amazon.com") || domain.endsWith("development.amazon.com");
    }

    /**
     * Checks if a URI is a local (local disk) one.
     *
     * @param uri URI to check
     */
    public boolean isLocalUri(Uri uri) {
        // Compared ignoring case, and a URI with no scheme is not treated as local.
        return LOCAL_PROTOCOL.equalsIgnoreCase(uri.getScheme());
    }
}
