package com.amazon.csapp.intent;

import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.csapp.core.intent.IntentData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A source of data from a bundled intent. This bundle contains an intent containing the following values:
 * <ul>
 * <li>ApplicationName - Defaults to UNKNOWN if not present.</li>
 * <li>ApplicationVersion - Defaults to UNKNOWN if not present.</li>
 * <li>ApplicationHelpContext - Defaults to the landing page if not present.</li>
 * <li>Any key of {@link MetadataKey} - Optional.</li>
 * <li>Mode - Optional see PageLocation. If not present the default should be used.</li>
 * </ul>
 *
 */
public final class BundleIntentData extends IntentData {

    /**
     * Constructs a new bundled comment data with the given bundle.
     *
     * @param bundle The bundle used to build meta data.
     */
    public BundleIntentData(final Bundle bundle) {
        setApplicationName(getValue(bundle.getString("ApplicationName"), "UNKNOWN"));
        setApplicationVersion(getValue(bundle.getString("ApplicationVersion"), "UNKNOWN"));
        setTarget(getValue(bundle.getString("ApplicationHelpContext"), "AppLandingPage"));

        // Only keys with a non-empty value are stored, so a missing extra and an empty extra both
        // leave the key out.
        final Map<MetadataKey, String> metaData = new HashMap<MetadataKey, String>();
        for (final MetadataKey metadataKey : MetadataKey.values()) {
            final String value = bundle.getString(metadataKey.getKey());
            if (!TextUtils.isEmpty(value)) {
                metaData.put(metadataKey, value);
            }
        }
        // Wrapped as unmodifiable so holders of the intent data cannot change the parsed metadata.
        setMetaData(Collections.unmodifiableMap(metaData));

        // Mode selects the page location, and the landing page value is passed as its fallback.
        setLocation(bundle.getString("Mode"), "AppLandingPage");
    }
}
