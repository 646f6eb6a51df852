package com.amazon.csapp.intent;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.csapp.core.intent.IntentData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A source of data from a custom URI. The same values are read from the query
 * parameters as are read from the bundle in the {@link BundleIntentData}.
 * The parameters names are the same as the names used to access the bundle values.
 * For a description of the values see the documentation on {@link BundleIntentData}.
 *
 */

public final class UriIntentData extends IntentData {
    /**
     * Constructs a new intent data with the given uri.
     *
     * @param uri The uri used to build meta data.
     */
    public UriIntentData(final Uri uri) {
        // Query parameters use the same names and the same defaults as the bundle extras in
        // BundleIntentData.
        setApplicationName(getValue(uri.getQueryParameter("ApplicationName"), "UNKNOWN"));
        setApplicationVersion(getValue(uri.getQueryParameter("ApplicationVersion"), 
                                       "UNKNOWN"));
        setTarget(getValue(uri.getQueryParameter("ApplicationHelpContext"), "AppLandingPage"));

        // getQueryParameter returns null for an absent parameter. Both null and empty values are
        // left out of the map.
        final Map<MetadataKey, String> metaData = new HashMap<MetadataKey, String>();
        for (final MetadataKey metadataKey : MetadataKey.values()) {
            final String value = uri.getQueryParameter(metadataKey.getKey());
            if (!TextUtils.isEmpty(value)) {
                metaData.put(metadataKey, value);
            }
        }
        setMetaData(Collections.unmodifiableMap(metaData));

        // Mode selects the page location, with the landing page as the fallback.
        setLocation(uri.getQueryParameter("Mode"), "AppLandingPage");
    }
}
