/*
 * Routes header action bar clicks to the ViewManager: a left navigation click opens the navigation
 * menu, and action item clicks are ignored.
 */
package com.amazon.csapp;

import amazon.widget.HeaderActionBar;

import android.util.Log;
import android.view.MenuItem;

import com.amazon.csapp.core.utils.LogUtilities;

/**
 * Class for handling menu items on the action bar.
 */
class HeaderActionBarClickListener implements HeaderActionBar.OnHeaderActionBarClickListener {

    private static final String TAG = LogUtilities.getTag(HeaderActionBarClickListener.class);

    public final ViewManager viewManager;

    public HeaderActionBarClickListener(final ViewManager viewManager) {
        this.viewManager = viewManager;
    }

    @Override
    public void onNavigationClick(HeaderActionBar.NavigationSetting navigationSetting) {
        // Any other navigation setting, or a null viewManager, does nothing, so the listener can
        // be built without a ViewManager and still not fail.
        if ((HeaderActionBar.NavigationSetting.LEFT == navigationSetting)
                && (viewManager != null)) {
            Log.d(TAG, "Left Panel is Clicked");
            viewManager.showNavigationMenu();
        }
    }

    @Override
    public void onActionClick(MenuItem menuItem) {
    }
}
