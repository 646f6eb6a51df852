package com.amazon.csapp.customviews.listitems;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.amazon.csapp.core.demo.CSAppDemoManager;
import com.amazon.csapp.utils.ActivityUtilities;

/**
 * Extension of generic intent action item to define a list item that produces a browser intent
 * to open a new page.
 */
public class CSAppBrowserActionItem extends CSAppIntentActionItem {

    /**
     * Construct a browser action item that launches the browser to open the
     * specified site or url.
     *
     * @param context the context to launch this intent, usually an activity
     * @param URLName the url to open in the browser
     * @param header the header or action title of this action item
     * @param description the associated textual description for this action item
     * @param contentDescription the content description for this action item
     * @param iconDrawable the icon for this action item
     * @param iconBackground the background for the icon of this action item
     * @param demoManager manager associated with the custom app for determining demo configuration
     * @param activityUtils utilities instance used to construct the browser intent
     */
    public CSAppBrowserActionItem(Context context,
                               String URLName,
                               String header,
                               String description,
                               String contentDescription,
                               Drawable iconDrawable,
                               Drawable iconBackground,
                               CSAppDemoManager demoManager,
                               ActivityUtilities activityUtils) {

        // The browser intent is built once, here, so the URL is fixed for the item's lifetime.
        // Uri.parse does not validate, so a malformed URL still gives an intent, and the inherited
        // isValid drops the item only if no activity resolves it.
        super(context, activityUtils.constructBrowserIntent(Uri.parse(URLName)),
                header, description, contentDescription, iconDrawable, iconBackground, demoManager);

    }

}
