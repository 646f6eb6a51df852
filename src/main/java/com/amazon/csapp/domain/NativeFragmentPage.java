/*
 * Lists the native pages built from fragments, each pairing a page name with a title string
 * resource. The only constant is the settings page, and no page has a description resource.
 */
package com.amazon.csapp.domain;

import com.amazon.csapp.R;
import com.amazon.csapp.core.domain.NativePage;

/**
 * Defines the set of views defined as native fragment-based pages in the app.
 */
public enum NativeFragmentPage implements NativePage {
    SETTINGS_PAGE("SettingsPage", R.string.SettingsPageTitle);

    private final String name;
    private final int titleResourceId;

    NativeFragmentPage(final String name, final int titleId) {
        this.name = name;
        this.titleResourceId = titleId;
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
        // Every constant returns 0 here, because none sets a description resource.
        return 0;
    }
}
