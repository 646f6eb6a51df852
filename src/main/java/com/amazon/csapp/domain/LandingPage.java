package com.amazon.csapp.domain;

import com.amazon.csapp.R;
import com.amazon.csapp.core.domain.NativePage;

/**
 * Describes the landing pages declared in the app.
 */
public enum LandingPage implements NativePage {
    /**
     * Both constants share the same model XML. They differ only in title and featured content
     * layout.
     */
    KINDLE_CONNECT_LANDING_PAGE(R.string.KindleConnectLandingPageTitle, R.layout.feature_kindle_connect, R.xml.landing_page_actions),
    STANDARD_LANDING_PAGE(R.string.AppLandingPageTitle, R.layout.feature_default,
            R.xml.landing_page_actions);

    /**
     * The name shared by all landing pages in the app.
     */
    public static final String LANDING_PAGE_NAME = "AppLandingPage";

    private final int titleResourceId;
    private final int featuredContentLayoutResourceId;
    private final int modelResourceId;

    LandingPage(final int titleResourceId, final int featuredContentLayoutResourceId, final int modelResourceId) {
        this.titleResourceId = titleResourceId;
        this.featuredContentLayoutResourceId = featuredContentLayoutResourceId;
        this.modelResourceId = modelResourceId;
    }

    @Override
    public String getName() {
        // Every constant returns the same name, so the name cannot tell the two landing pages
        // apart.
        return LANDING_PAGE_NAME;
    }

    @Override
    public int getTitleResourceId() {
        return this.titleResourceId;
    }

    @Override
    public int getDescriptionResourceId() {
        // Zero means no description. Android never assigns 0 as a resource ID.
        return 0;
    }

    /**
     * Gets the resource ID for the layout XML file containing the main
     * layout for all landing pages in the app.
     *
     * @return The resource ID for the layout XML file.
     */
    public int getMainLayoutResourceId() {
        // This is the same for every constant. Only the featured content part varies.
        return R.layout.landing_page;
    }

    /**
     * Gets the resource ID for the layout XML file containing the featured
     * content layout for landing pages.
     *
     * @return The resource ID for the layout XML file.
     */
    public int getFeaturedContentLayoutResourceId() {
        return this.featuredContentLayoutResourceId;
    }

    /**
     * Gets the resource ID for the model XML file describing the landing page.
     *
     * @return The resource ID of the model XML.
     */
    public int getModelResourceId() {
        return this.modelResourceId;
    }
}
