package com.amazon.csapp.intent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.csapp.core.intent.DefaultIntentData;
import com.amazon.csapp.core.intent.IntentData;
import com.amazon.csapp.core.utils.Utilities;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A factory for creating intent data.
 */
@Singleton
public class IntentDataFactory {

    private final Utilities utilities;

    /**
     * @param utilities The utilities object.
     */
    @Inject
    public IntentDataFactory(final Utilities utilities) {
        this.utilities = utilities;
    }

    /**
     * Parses an intent to the intent data by reading in the meta data from the intent. Will return the default data if
     * the bundle is invalid or no intent information is found.
     *
     * @param intent The intent to extract data from.
     * @return The new intent data instance.
     */
    public IntentData parseIntent(final Intent intent) {
        final Bundle bundle = intent.getExtras();
        final Uri uri = intent.getData();
        final IntentData data;
        // A data URI takes precedence, so extras are only inspected when the intent has no URI.
        if (uri != null) {
            data = new UriIntentData(uri);
        } else if (bundle != null && !bundle.isEmpty()) {
            // Survey requests come from Beta participants, a "did" extra from search.
            final Boolean display = bundle.getBoolean("IsSurveyRequest");
            // getBoolean yields false when the key is missing, so display is never null here.
            if (display != null && display) {
                data = new BetaIntentData(bundle);
            } else if (!TextUtils.isEmpty(bundle.getString("did"))) {
                data = new SearchIntentData(bundle);
            } else {
                data = new BundleIntentData(bundle);
            }
        } else {
            // Reached when the intent carries neither a URI nor any extras.
            data = new DefaultIntentData(utilities, "AppLandingPage");
        }
        return data;
    }
}
