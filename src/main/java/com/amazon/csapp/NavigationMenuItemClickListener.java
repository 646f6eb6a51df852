/*
 * Maps side-menu item ids to application pages through a static table filled once when the class
 * loads, and on each menu click switches the view manager to the mapped page's resource name.
 * Demo-mode, missing-connection and missing-resource failures from that switch are logged and
 * swallowed, so a failed navigation leaves the current page in place.
 */
package com.amazon.csapp;

import amazon.widget.NavigationPane;
import amazon.widget.NavigationPaneMenuItem;

import android.content.res.Resources;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;

import com.amazon.csapp.core.connectivity.NoConnectionException;
import com.amazon.csapp.core.demo.DemoModeException;
import com.amazon.csapp.core.domain.ApplicationPage;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.domain.LandingPage;
import com.amazon.csapp.domain.NativeActionListPage;
import com.amazon.csapp.domain.NativeFragmentPage;
import com.amazon.csapp.domain.WebViewPage;

/**
 * Listener class that implement OnNavigationMenuItemClickListener which contains the mapping of view name, item id  page resource
 */
public class NavigationMenuItemClickListener implements NavigationPane.OnNavigationMenuItemClickListener
{
    private static final String TAG = LogUtilities.getTag(NavigationMenuItemClickListener.class);
    public final ViewManager viewManager;
    /**
     * Shared by every listener instance; the initial capacity of 8 matches the eight entries added
     * below.
     */
    private final static LongSparseArray<ApplicationPage> menuPages = new LongSparseArray<>(8);

    static
    {
        menuPages.put(R.id.side_menu_my_amazon_fire, LandingPage.STANDARD_LANDING_PAGE);
        menuPages.put(R.id.side_menu_get_connected, NativeActionListPage.GET_CONNECTED);
        menuPages.put(R.id.side_menu_user_manual, WebViewPage.USER_GUIDE);
        menuPages.put(R.id.side_menu_tutorial, NativeActionListPage.TUTORIALS);
        menuPages.put(R.id.side_menu_contact_us, WebViewPage.CONTACT_US);
        menuPages.put(R.id.side_menu_feedback, WebViewPage.FEEDBACK);
        menuPages.put(R.id.side_menu_forum, LandingPage.KINDLE_CONNECT_LANDING_PAGE);
        menuPages.put(R.id.side_menu_settings, NativeFragmentPage.SETTINGS_PAGE);
    }

    public NavigationMenuItemClickListener(ViewManager viewManager)
    {
        this.viewManager = viewManager;
    }

    /**
     * On click of NavigationMenuItem, switch the view respective to its ID
     * @param menuItem item on click
     * @param view view that is being clicked on
     * @return true
     */
    @Override
    public boolean onNavigationMenuItemClick(NavigationPaneMenuItem menuItem, View view)
    {
        Log.d(TAG, "Menu Item is Clicked");
        // The indexOfKey check keeps get from returning null for ids with no mapped page, so
        // clicks on unmapped items, or with no view manager, do nothing.
        if (viewManager != null && menuPages.indexOfKey(menuItem.getItemId()) >= 0)
        {
            try
            {
                // The page's name is what switchToResource looks up, so a page whose name has no
                // matching resource surfaces as Resources.NotFoundException below.
                viewManager.switchToResource(menuPages.get(menuItem.getItemId()).getName());
            }
            catch (DemoModeException dme)
            {
                Log.w(TAG, "Cannot navigate to page in demo mode.", dme);
            }
            catch (NoConnectionException nce)
            {
                Log.w(TAG, "Cannot navigate to webview without connection.", nce);
            }
            catch (Resources.NotFoundException nfe)
            {
                Log.e(TAG, "Invalid page resource specified.", nfe);
            }
        }
        // Always reports the click as handled, even when nothing was switched or the switch
        // failed.
        return true;
    }
}
