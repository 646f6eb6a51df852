package com.amazon.csapp.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * General utilities for Activities
 */
public interface ActivityUtilities {

    /**
     * Construct an intent to launch a browser
     *
     * @param uri Target URI
     * @return Browser intent
     */
    Intent constructBrowserIntent(Uri uri);
}
