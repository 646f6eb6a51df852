package com.amazon.csapp.utils;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.csapp.R;
import com.amazon.csapp.core.resources.MarketplaceResource;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.URLUtilities;
import com.amazon.csapp.domain.WebViewPage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Class to handle repeated functions across views
 */
@Singleton
public class ViewUtilitiesImpl implements ViewUtilities {
    private static final String TEMPLATE_MARKETPLACE_HOST = "www.amazon.com";
    private final ResourceManager resources;
    private final Resources nativeResources;
    private final URLUtilities urlUtilities;
    private final String customerPreferredLocale;
    private final String preferredWebsiteLocale;
    private final String defaultWebsiteHost;
    private final String defaultTitle;
    private final Map<URL, String> knownPageTitles = new HashMap<>();
    private final Map<String, String> knownPageRootTitles = new HashMap<>();

    private static final int DEFAULT_TITLE_RESOURCE = R.string.app_name;
    private static final String TAG = LogUtilities.getTag(ViewUtilitiesImpl.class);

    @Inject
    public ViewUtilitiesImpl(Resources nativeResources,
                             ResourceManager resources,
                             LocaleUtilities localeUtilities,
                             URLUtilities urlUtilities) {
        this.resources = resources;
        this.nativeResources = nativeResources;
        this.urlUtilities = urlUtilities;
        customerPreferredLocale = localeUtilities.getPreferredLocale();
        preferredWebsiteLocale = localeUtilities.getPreferredWebsiteLocale();
        defaultWebsiteHost = resources.getString(MarketplaceResource.DEFAULT_WEBSITE_HOST);
        defaultTitle = nativeResources.getString(getMarketplaceTitleResourceId(DEFAULT_TITLE_RESOURCE));
        initialiseTitleLookups();
    }

    /**
     * Look up the title to display for the requested URL: a known page title, then a known
     * root path title on the default website host, then the page's own title, then the default.
     *
     * @param requestedUrl    URL of the page being displayed.
     * @param originalContent Title reported by the page (if any)
     * @return The title to display.
     */
    @Override
    public String getTitle(String requestedUrl, String originalContent) {
        try {
            URL pageUrl = new URL(requestedUrl);
            String path = urlUtilities.canonicalisePath(pageUrl.getPath());
            for (Map.Entry<URL, String> entry : knownPageTitles.entrySet()) {
                URL supportedUrl = entry.getKey();
                if (supportedUrl.getHost().equals(pageUrl.getHost())
                        && urlUtilities.canonicalisePath(supportedUrl.getPath()).equals(path)) {
                    return entry.getValue();
                }
            }
            if (pageUrl.getHost().equals(defaultWebsiteHost)) {
                for (Map.Entry<String, String> entry : knownPageRootTitles.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        return entry.getValue();
                    }
                }
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "Invalid url " + requestedUrl, e);
        }
        return TextUtils.isEmpty(originalContent) ? defaultTitle : originalContent;
    }

    /**
     * Update the content of the provided view group. May modify subviews and their contents; does
     * not add views. Text views get the template host replaced and are rendered as HTML.
     *
     * @param contentView View to update
     */
    @Override
    public void updateContent(ViewGroup contentView) {
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View v = contentView.getChildAt(i);
            if (v != null) {
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    String textContent = tv.getText().toString()
                            .replace(TEMPLATE_MARKETPLACE_HOST, defaultWebsiteHost)
                            .replace("\n", "<br/>");
                    tv.setText(Html.fromHtml(textContent));
                } else if (v instanceof ViewGroup) {
                    updateContent((ViewGroup) v);
                }
            }
        }
    }

    /**
     * Retrieve a string override from the resources. Overrides are only taken if the customer's
     * language differs from the website's language.
     *
     * @param resourceName Name of the resource required
     * @return The override string, or null if there is none
     */
    @Override
    public String getStringResourceOverride(String resourceName) {
        String override = null;
        if (!customerPreferredLocale.substring(0, 2).equals(preferredWebsiteLocale.substring(0, 2))) {
            String overrideName = resourceName + "_MP_" + preferredWebsiteLocale;
            try {
                override = resources.getString(overrideName);
            } catch (Resources.NotFoundException ex) {
                // Purposeful ignore
            }
        }
        return override;
    }

    @SuppressWarnings("ConstantConditions")
    private int getMarketplaceTitleResourceId(int defaultResourceId) {
        if (!customerPreferredLocale.equals(preferredWebsiteLocale)) {
            String resourceName = nativeResources.getResourceName(defaultResourceId);
            resourceName += "_" + preferredWebsiteLocale;
            int resourceId = nativeResources.getIdentifier(resourceName, null, null);
            if (resourceId != 0) {
                return resourceId;
            }
        }
        return defaultResourceId;
    }

    private void initialiseTitleLookups() {
        for (WebViewPage page : WebViewPage.values()) {
            try {
                knownPageTitles.put(resources.getUrl(page.getName(), false),
                        nativeResources.getString(getMarketplaceTitleResourceId(page.getTitleResourceId())));
                if (page.getRootPath() != null) {
                    knownPageRootTitles.put(
                            resources.getString(urlUtilities.canonicalisePath(page.getRootPath())),
                            nativeResources.getString(getMarketplaceTitleResourceId(page.getTitleResourceId())));
                }
            } catch (Exception e) {
                Log.e(TAG, "Unable to look up title for page " + page.getName(), e);
            }
        }
    }
}
