package com.amazon.csapp.domain;

import com.amazon.csapp.R;
import com.amazon.csapp.core.domain.NativePage;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the set of views defined as native pages in the app. Each view
 * contains a set of selectable actions.
 */
public enum NativeActionListPage implements NativePage {
    /**
     * GET_CONNECTED and its Wi-Fi-only variant share a title and differ in name and model file.
     */
    GET_CONNECTED("GetConnectedPage", R.string.GetConnectedPageTitle, "GetConnectedModelFileName"),
    GET_CONNECTED_WIFI_ONLY("GetConnectedWifiOnlyPage", R.string.GetConnectedPageTitle, "GetConnectedWifiOnlyModelFileName"),
    /**
     * Names here are looked up in this enum's own map, so they can overlap with NativeHelpPage
     * names without conflict.
     */
    CONNECT_TO_WIFI("AmazonWifi", R.string.ConnectToWifiPageTitle, "ConnectToWifiModelFileName"),
    CONNECT_TO_MOBILE("ConnectToMobileListPage", R.string.ConnectToMobilePageTitle, "ConnectToMobileModelFileName"),
    TROUBLESHOOTING("TroubleshootingPage", R.string.TroubleshootingPageTitle, "TroubleshootingModelFileName"),
    PHONE_EMAIL("PhoneEmailPage", R.string.PhoneEmailPageTitle, "PhoneEmailModelFileName"),
    TUTORIALS("TutorialsPage", R.string.TutorialsPageTitle, "TutorialsModelFileName", R.layout.list_page_tutorials);


    private static final Map<String, NativeActionListPage> pages =
            new HashMap<String, NativeActionListPage>();

    static {
        // Constants are built before this static block runs, so values() is complete. A duplicate
        // name would silently keep the later constant.
        for (final NativeActionListPage page : values()) {
            NativeActionListPage.pages.put(page.getName(), page);
        }
    }

    private final String name;
    private final int titleResourceId;
    private final String modelResource;
    /**
     * Not final because the four-argument constructor replaces the default after delegating.
     */
    private int layoutResourceId;

    NativeActionListPage(final String name, final int titleResourceId, final String modelResourceName) {
        this.name = name;
        this.titleResourceId = titleResourceId;
        this.modelResource = modelResourceName;
        // This is the default layout for every page that does not pass its own, which currently is
        // all but TUTORIALS.
        this.layoutResourceId = R.layout.native_action_list_page;
    }

    NativeActionListPage(final String name, final int titleId, final String modelResourceName, final int layoutResourceId) {
        this(name, titleId, modelResourceName);
        // Must follow this(...), which has just set the default layout.
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getTitleResourceId() {
        return this.titleResourceId;
    }

    @Override
    public int getDescriptionResourceId() {
        return 0;
    }

    /**
     * Gets the resource name for this page's model definition.
     *
     * @return This page's model resource name.
     */
    public String getModelResourceName() {
        return this.modelResource;
    }

    /**
     * Returns the layout resource ID which will be used as this page's layout
     * file.
     *
     * @return The resource ID of the page's layout file.
     */
    public int getLayoutResourceId() {
        return this.layoutResourceId;
    }

    /**
     * Returns the declared {@link NativeActionListPage} instance with the given name.
     *
     * @param pageName The name of the native page.
     * @return A {@link NativeActionListPage}.
     */
    public static NativeActionListPage byName(final String pageName) {
        // Returns null for an unknown or null name, so callers must check.
        return NativeActionListPage.pages.get(pageName);
    }
}
