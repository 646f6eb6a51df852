package com.amazon.csapp.customviews;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.customviews.CSView;

/**
 * Abstract base class for {@link CSView} instances based on custom views.
 */

public abstract class BaseCSView extends LinearLayout implements CSView {

    /**
     * Starts enabled. A change via setSearchEnabled reaches the header only at the next
     * updateActivityHeader.
     */
    private boolean headerSearchEnabled = true;
    private final ActivityHeaderBarController headerController;


    public BaseCSView(Context context, ActivityHeaderBarController headerController) {
        super(context);
        this.headerController = headerController;
    }


    @Override
    public View getView() {
        // The view itself is the page content, so this is never null.
        return this;
    }


    /**
     * Returns true if custom view specific menu items should be displayed in the header action
     * bar; otherwise false. Must be overridden by subclasses that do not have additional
     * menu items.
     */
    protected boolean isHeaderMenuEnabled() {
        return true;
    }


    /**
     * Returns true if the header search button should be enabled; otherwise false.
     */
    protected boolean isHeaderSearchEnabled() {
        return headerSearchEnabled;
    }


    protected void updateActivityHeader(boolean landingPage) {
        // Reads title, flags and theme at call time, so subclass overrides take effect on each
        // update.
        headerController.updateHeaderBar(getPageTitle(), isHeaderMenuEnabled(), isHeaderSearchEnabled(),
                getTheme(), landingPage);
    }

    @Override
    public void setSearchEnabled(boolean val) {
        headerSearchEnabled = val;
    }

    @Override
    public int getTheme() {
        return 268894272;
    }

}
