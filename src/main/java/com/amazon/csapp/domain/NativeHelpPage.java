package com.amazon.csapp.domain;

import com.amazon.csapp.R;
import com.amazon.csapp.core.domain.NativePage;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the set of views defined as native pages in the app, which are views
 * containing help content for selection from a list on the Help Page.
 */
public enum NativeHelpPage implements NativePage {

    /**
     * The third argument is a layout resource name, not an R ID. A misspelling compiles and only
     * fails when the name is resolved.
     */
    CHECK_WIRELESS_STATUS("CheckWirelessStatusPage",
            R.string.CheckWirelessStatus_PageTitle,
            "CheckWirelessStatusLayoutName"),
    CONNECT_TO_WIFI("ConnectToWifiPage",
            R.string.Wifi_ConnectToWifi_PageTitle,
            "ConnectToWifiLayoutName"),
    ADD_WIFI_MANUALLY("AddWifiManuallyPage",
            R.string.Wifi_AddWifiManually_PageTitle,
            "AddWifiManuallyLayoutName"),
    TURN_OFF_WIRELESS("TurnOffWirelessPage",
            R.string.Wifi_TurnOffWireless_PageTitle,
            "TurnOffWirelessLayoutName"),
    TOGGLE_LOCATION_SERVICES("ToggleLocationServicesPage",
            R.string.Wifi_ToggleLocationServices_PageTitle,
            "ToggleLocationServicesLayoutName"),
    WIFI_PROTECTED_NETWORK_REQUIREMENTS("WifiProtectedNetworkRequirementsPage",
            R.string.Wifi_WifiProtectedNetworkRequirements_PageTitle,
            "WifiProtectedNetworkRequirementsLayoutName"),
    CONNECT_TO_MOBILE("ConnectToMobilePage",
            R.string.Mobile_ConnectToMobile_PageTitle,
            "ConnectToMobileLayoutName"),
    SET_UP_DATA_PLAN("SetUpDataPlanPage",
            R.string.Mobile_SetUpDataPlan_PageTitle,
            "SetUpDataPlanLayoutName"),
    TURN_OFF_MOBILE("TurnOffMobilePage",
            R.string.Mobile_TurnOffMobile_PageTitle,
            "TurnOffMobileLayoutName"),
    CANT_CONNECT_WIFI("CantConnectWifiPage",
            R.string.Troubleshooting_CantConnectWifi_PageTitle,
            "CantConnectWifiLayoutName"),
    CANT_CONNECT_MOBILE("CantConnectMobilePage",
            R.string.Troubleshooting_CantConnectMobile_PageTitle,
            "CantConnectMobileLayoutName"),
    SEARCH_RESULTS("SearchResultsPage",
            R.string.SearchResultsPageTitle,
            "SearchResultsLayoutName");


    /**
     * This is filled once in the static block and read only by byName.
     */
    private static final Map<String, NativeHelpPage> pages =
            new HashMap<String, NativeHelpPage>();

    static {
        // Names must be unique within this enum. A duplicate would overwrite the earlier entry in
        // the map.
        for (final NativeHelpPage page : values()) {
            NativeHelpPage.pages.put(page.getName(), page);
        }
    }

    private final int titleResourceId;
    private final String name;
    private final String layoutResourceName;

    /**
     * @param pageName           The page name.
     * @param titleId            The title ID.
     * @param layoutResourceName The name of the layout resource
     */
    NativeHelpPage(final String pageName,
                   final int titleId,
                   final String layoutResourceName) {

        this.name = pageName;
        this.titleResourceId = titleId;
        this.layoutResourceName = layoutResourceName;
    }

    /**
     * This is the key used in the lookup map, so changing it changes what byName finds.
     */
    public String getName() {
        return this.name;
    }

    public int getTitleResourceId() {
        return this.titleResourceId;
    }

    public int getDescriptionResourceId() {
        // Zero means no description. Android never assigns 0 as a resource ID.
        return 0;
    }

    /**
     * Returns the layout resource name which will be used as this page's
     * layout file.
     *
     * @return The resource name for the page's layout file.
     */
    public String getLayoutResourceName() {
        // This is resolved by name at runtime rather than through R, so an unmatched name is not
        // caught at compile time.
        return this.layoutResourceName;
    }

    /**
     * Returns the declared {@link NativeHelpPage} instance with the given
     * name.
     *
     * @param pageName The name of the native page.
     * @return A {@link NativeHelpPage}.
     */
    public static NativeHelpPage byName(final String pageName) {
        // Returns null for an unknown or null name, so callers must check.
        return NativeHelpPage.pages.get(pageName);
    }
}
