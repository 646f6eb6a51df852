package com.amazon.csapp.intent;

import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.csapp.core.domain.PageLocation;
import com.amazon.csapp.core.intent.IntentData;

import java.util.HashMap;
import java.util.Map;

public final class SearchIntentData extends IntentData {

    /**
     * Constructs a new search intent data with the given bundle.
     *
     * @param bundle The bundle used to build meta data.
     */
    public SearchIntentData(final Bundle bundle) {
        setApplicationName("Global Search");
        setApplicationVersion("UNKNOWN");
        // The did extra becomes the target. The factory only builds this class when that extra is
        // non-empty.
        setTarget(bundle.getString("did"));
        setLocation(PageLocation.ONLINE);
        final String searchTerm = bundle.getString("term");
        // Without a search term, setMetaData is never called here.
        if (!TextUtils.isEmpty(searchTerm)) {
            final Map<MetadataKey, String> metaData = new HashMap<MetadataKey, String>();
            metaData.put(MetadataKey.ADDITIONAL_DATA, searchTerm);
            setMetaData(metaData);
        }
    }

}
