package com.amazon.csapp.core.resources;

/**
 * Enumeration of known localized marketplace resources.
 */
public enum MarketplaceResource {
    /**
     * Top level amazon domain for the marketplace.
     * Does not include the 'amazon.'.
     * .com, .co.uk, etc.
     */
    AMAZON_DOMAIN("AmazonDomain"),

    /**
     * Array of domains for which cookies should be retrieved, in order  of preference, most specific first.
     * Domains are comma delimited.
     */
    COOKIE_DOMAINS("CookieDomains"),

    /**
     * The default website host to use for online resources for the marketplace.
     * example gift.amazon.co.uk as www.amazon.co.uk
     */
    DEFAULT_WEBSITE_HOST("DefaultWebsiteHost"),

    /**
     * The default website locale language to use for online resources for the marketplace.
     * example en-gb.
     */
    DEFAULT_WEBSITE_LOCALE("DefaultWebsiteLocale");


    private final String name;

    /**
     * The name is the key that ResourceManager.getString(MarketplaceResource) looks up, so it must
     * match the resource names exactly.
     */
    private MarketplaceResource(final String name) {
        this.name = name;
    }

    public final String getName() {
        // "DefaultWebsiteHost" must match the key that ResourceManagerImpl reads for its default
        // host.
        return name;
    }
}
