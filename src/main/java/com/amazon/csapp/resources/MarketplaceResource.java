package com.amazon.csapp.resources;

/**
 * Represents resource values that (can) differ per marketplace (country) or
 * region. The name of each field is the name of the XML resource that'll
 * provide the appropriate value for this app build.
 */
public enum MarketplaceResource {

    /**
     * The appropriate Amazon retail domain for the marketplace.
     */
    AMAZON_DOMAIN("AmazonDomain"),

    /**
     * The default website host to use.
     */
    DEFAULT_WEBSITE_HOST("DefaultWebsiteHost"),

    /**
     * The locale the support app is in
     */
    DEFAULT_WEBSITE_LOCALE("DefaultWebsiteLocale"),
    
    /**
     * Name of special cookie needed to extend partial authentication
     */
    X_COOKIE("XCookieName");

    /**
     * Constructor
     *
     * @param name Name of the XML resource that holds the value.
     */
    private MarketplaceResource(String name) {
        this.name = name;
    }

    /**
     * Get the name
     *
     * @return String containing the name of the resource
     */
    public final String getName() {
        return name;
    }

    /**
     * Must match the resource name exactly, case included, because getString looks it up by this
     * name in the localised XML files and then among the app's string resources.
     */
    private final String name;
}
