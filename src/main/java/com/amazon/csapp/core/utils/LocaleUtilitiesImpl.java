/*
 * Resolves locale strings for the app. The preferred locale comes from the JVM default locale. The
 * website locale is looked up in marketplace resources under a key built from that locale, and
 * falls back to the marketplace default resource when the lookup fails or gives an empty string. A
 * missing resource is logged and becomes null instead of being thrown.
 */
package com.amazon.csapp.core.utils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.core.resources.MarketplaceResource;
import com.amazon.csapp.core.resources.ResourceManager;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A utility class used to provide helper methods to get locale info
 */
@Singleton
public class LocaleUtilitiesImpl implements LocaleUtilities {

    private static final String TAG = LogUtilities.getTag(LocaleUtilitiesImpl.class);

    private final ResourceManager resources;

    @Inject
    public LocaleUtilitiesImpl(final ResourceManager resources) {
        this.resources = resources;
    }

    @Override
    public String getPreferredLocale() {
        // Locale.toString joins language and country with an underscore, for example "en_US".
        return Locale.getDefault().toString();
    }

    @Override
    public String getDefaultWebsiteLocale() {
        String result = null;
        try {
            result = resources.getString(MarketplaceResource.DEFAULT_WEBSITE_LOCALE);
        } catch (Resources.NotFoundException e) {
            Log.d(TAG, String.format("No default website locale [s]", e));
        }
        return result;
    }

    @Override
    public String getPreferredWebsiteLocale() {
        String result = null;
        try {
            // For locale en_US the key becomes "WebsiteLocale_en_US".
            String key =  new StringBuilder("WebsiteLocale_").append(getPreferredLocale()).toString();
            result = resources.getString(key);
        } catch (Resources.NotFoundException e) {
            Log.d(TAG, String.format("No matching resource for website locale", e));
        }
        // Covers both a missing resource (result still null) and an empty value; the default can
        // itself be null.
        if (TextUtils.isEmpty(result)) {
            result = getDefaultWebsiteLocale();
        }
        return result;
    }

}
