package com.amazon.csapp.intent;

import android.os.Bundle;

import com.amazon.csapp.core.intent.IntentData;

/**
 * A source of data from a bundled intent. For Beta participants, this bundle
 * contains and intent containing the following values:
 * <ul>
 * <li>IsSurveyRequest - Always present and true</li>
 * <li>SurveyURL - Optional.</li>
 * </ul>
 */
public class BetaIntentData extends IntentData {
    /**
     * Constructs a new beta intent data with the given bundle.
     *
     * @param bundle The bundle used to build meta data.
     */
    public BetaIntentData(final Bundle bundle) {
        // No application name is sent through a BetaIntentData intent
        setApplicationName("UNKNOWN");
        setApplicationVersion("UNKNOWN");
        // The survey URL becomes the target when present. Otherwise the app landing page is passed
        // as the fallback value.
        setTarget(getValue(bundle.getString("SurveyURL"), "AppLandingPage"));
        // No metadata is guaranteed for the BetaIntentData intent action.
        setMetaData(null);
    }

}
