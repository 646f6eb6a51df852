/*
 * Applies one set of screen settings to both the activity's header action bar and its softkey bar:
 * the title, the left navigation menu and the search option, then a matching set of softkeys.
 * updateHeaderBar is synchronized, so concurrent calls apply their settings one at a time. Nothing
 * changes when the activity has no TitleBox view.
 */
package com.amazon.csapp.customviews;

import amazon.widget.HeaderActionBar;

import android.app.Activity;

import com.amazon.android.softkey.SoftkeyBar;
import com.amazon.android.softkey.SoftkeyBarManager;
import com.amazon.csapp.R;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;

import javax.inject.Inject;

public class ActivityHeaderBarControllerImpl implements ActivityHeaderBarController {
    private final Activity activityContext;

    @Inject
    public ActivityHeaderBarControllerImpl(final Activity activityContext) {
        this.activityContext = activityContext;
    }

    @Override
    synchronized public void updateHeaderBar(final String title, final boolean enableHeaderMenu,
            final boolean enableHeaderSearch, final int amazonTheme, final boolean landingPage) {
        final HeaderActionBar headerBar = (HeaderActionBar) activityContext.findViewById(R.id.TitleBox);

        if (headerBar != null) {
            headerBar.setTitle(title);
            headerBar.setNavigationSetting(enableHeaderMenu ?
                    HeaderActionBar.NavigationSetting.LEFT : HeaderActionBar.NavigationSetting.NONE);
            headerBar.setSearchEnabled(enableHeaderSearch);

            // The softkey bar gets a search softkey only when the header bar has no search
            configureSoftkeyBar(!enableHeaderSearch);
        }
    }

    private void configureSoftkeyBar(boolean enableSearchSoftkey) {
        // Looked up by service name. A null result skips all softkey setup.
        final SoftkeyBarManager softkeyManager = (SoftkeyBarManager) activityContext.getSystemService("softkeybar");
        if (softkeyManager != null) {
            SoftkeyBar softBar = softkeyManager.getSoftkeyBar();
            // Cleared first, so repeated calls rebuild the softkey set instead of adding
            // duplicates.
            softBar.removeAll();
            softBar.addSoftkey(1000);
            if (enableSearchSoftkey) {
                softBar.addSoftkey(1016);
            }
            // Only the final update is posted to the UI thread; the softkeys themselves are added
            // on the calling thread.
            activityContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    softkeyManager.update();
                }
            });
        }
    }
}
