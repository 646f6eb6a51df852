/*
 * Declares one callback that sets a header bar's title, theme, and back, search and filter
 * buttons.
 */
package com.amazon.csapp.core.customviews;

public interface ActivityHeaderBarController {

	public void updateHeaderBar(final String title,boolean showBackButton,
                                final boolean showSearchButton, int currentTheme,
                                final boolean showFilterButton);

}
