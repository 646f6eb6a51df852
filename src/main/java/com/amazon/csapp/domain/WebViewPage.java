package com.amazon.csapp.domain;

import com.amazon.csapp.R;
import com.amazon.csapp.core.domain.ApplicationPage;

/**
 * Defines the set of pages in the app that are rendered in a WebView.
 */
public enum WebViewPage implements ApplicationPage {
    /**
     * CONTACT_US and FEEDBACK have no root path, so getRootPath returns null for them.
     */
    CONTACT_US("ContactUsPage", R.string.ContactUsHeader, null),
    FEEDBACK("FeedbackPage", R.string.FeedbackHeader, null),
    USER_GUIDE("OnlineHelpPage", R.string.UsersGuideHeader, "OnlineHelpRootPath");

    private final String name;
    private final int titleResourceId;
    private final String rootPathResourceName;

    WebViewPage(final String name, final int titleId, final String rootPathResourceName) {
        this.name = name;
        this.titleResourceId = titleId;
        this.rootPathResourceName = rootPathResourceName;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getTitleResourceId() {
        return this.titleResourceId;
    }

    /**
     * For pages that have root paths.
     *
     * @return The resource name of the root path, or null if the page has none.
     */
    public String getRootPath() {
        // Null for pages without a root path. Callers must handle that before resolving the
        // resource.
        return this.rootPathResourceName;
    }

    /**
     * Checks whether the name matches a declared WebView page identifier.
     *
     * @param pageName The name of the page to check.
     * @return True if the page name matches one of the above defined web view pages.
     */
    public static boolean isValidPageName(final String pageName) {
        // A null name returns false without scanning.
        boolean isValid = false;
        if (pageName != null) {
            for (final WebViewPage page : WebViewPage.values()) {
                // This is an exact, case-sensitive match against the page names, not the constant
                // names. For example, "ContactUsPage" matches but "CONTACT_US" does not.
                if (page.getName().equals(pageName)) {
                    isValid = true;
                    break;
                }
            }
        }

        return isValid;
    }
}
