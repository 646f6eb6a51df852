package com.amazon.csapp.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds activity intents the way the web view client opens outside links.
 */
public class ActivityUtilitiesImpl implements ActivityUtilities {

    @Override
    public Intent constructBrowserIntent(Uri uri) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the intent start from a context that is not an Activity.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return browserIntent;
    }
}
