package com.amazon.csapp.core.intent;

import com.amazon.csapp.core.domain.PageLocation;
import com.amazon.csapp.core.utils.Utilities;

public class DefaultIntentData extends IntentData {

    /**
     * Constructor that creates an IntentData instance with the default values
     * set.
     * 
     * @param utilities - Instance of Utilities
     * @param landingPage - Landing page
     */
    public DefaultIntentData(Utilities utilities, String landingPage) {

        setApplicationName(utilities.getAppName());
        setApplicationVersion(utilities.getAppVersion());
        setTarget(landingPage);
        // The target is the landing page, so OFFLINE matches what setLocation(String, String)
        // would derive for it.
        setLocation(PageLocation.OFFLINE);
    }

}
