package com.amazon.csapp;

import android.content.Intent;
import android.content.res.Resources;

import com.amazon.csapp.core.connectivity.NoConnectionException;
import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.core.demo.DemoModeException;
import com.amazon.csapp.search.QueryChangeListener;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Contract for the page viewer that switches between pages, web views and search results.
 */
public interface ViewManager
{
    String PAGE_FRAGMENT_TAG = "CSPageFragment";

    /**
     * Call this when starting the page viewer.
     */
    void setUpInitialPage(Intent intent);

    /**
     * Call this when recovering the page viewer.
     */
    void recoverInitialPage();

    void onResume();

    void onPause();

    /**
     * NavigationMenuItemClickListener logs each of these three exceptions and stays on the current
     * page.
     */
    void switchToResource(String resourceName) throws DemoModeException, NoConnectionException, Resources.NotFoundException;

    void switchToUserGuideWebView(int deviceType) throws MalformedURLException;

    /**
     * All views must be destroyed or released and all listeners unregistered before calling this method.
     */
    void cleanUp();

    /**
     * Begin preloading of WebView contents.
     */
    void startPreload();

    /**
     * Instructs the view manager class to move to the next valid view in the search stack.
     */
    void goBack();

    void showNavigationMenu();

    void closeNavigationMenu();

    void announceHeaderTitle();

    void showSearchResults();

    void hideSearchResults();

    void addQueryChangeListener(QueryChangeListener listener);

    /**
     * NavigationMenuItemClickListener calls only switchToResource. The other methods are left to
     * other callers.
     */
    void switchToUrl(URL url, boolean replaceIfExisting);

    void switchToView(CSView view);

    CSView getCurrentView();
}
