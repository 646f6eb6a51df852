package com.amazon.csapp.customviews.listitems;

import amazon.dialog.AmazonNoWifiDialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.amazon.csapp.ViewManager;
import com.amazon.csapp.core.demo.CSAppDemoManager;
import com.amazon.csapp.core.demo.DemoModeException;
import com.amazon.csapp.core.utils.LogUtilities;

/**
 * List item object defining behavior for list items that are behave like a system intent. An intent item
 * encapsulates behavior of launching a host OS intent to another activity. This
 * allows list items to augment which page is loaded or behavior is launched from a list-selection
 * action.
 */
public class CSAppIntentActionItem extends CSAppActionItem {

    /**
     * Compared with intent.getPackage() using equals, so the match is exact and case-sensitive.
     */
    private static final String KINDLE_CONNECT_PACKAGE_NAME = "com.amazon.ods.kindleconnect";
    private static final String TAG = LogUtilities.getTag(CSAppIntentActionItem.class);

    private final Context context;
    private final CSAppDemoManager demoManager;

    //Protected so that subclasses have access to the intent
    protected final Intent intent;

    /**
     * Construct a list item that invokes an intent.
     *
     * @param context the context to fire this intent, usually an activity
     * @param intent the intent to launch
     * @param header the header or action title of this action item
     * @param description the associated textual description for this action item
     * @param contentDescription the content description for this action item
     * @param iconDrawable the icon for this action item
     * @param iconBackground the background for the icon of this action item
     * @param demoManager manager associated with the custom app for determining demo configuration
     */
    public CSAppIntentActionItem(Context context,
                                 Intent intent,
                                 String header,
                                 String description,
                                 String contentDescription,
                                 Drawable iconDrawable,
                                 Drawable iconBackground,
                                 CSAppDemoManager demoManager) {

        super(header, description, contentDescription, iconDrawable, iconBackground);

        this.intent = intent;
        this.context = context;
        this.demoManager = demoManager;

    }

    /**
     * Construct a list item that invokes an intent given a intent string.
     *
     * @param context the context to fire this intent, usually an activity
     * @param intentName the intent action to launch
     * @param header the header or action title of this action item
     * @param description the associated textual description for this action item
     * @param contentDescription the content description for this action item
     * @param iconDrawable the icon for this action item
     * @param iconBackground the background for the icon of this action item
     * @param demoManager manager associated with the custom app for determining demo configuration
     */
    public CSAppIntentActionItem(Context context,
                                 String intentName,
                                 String header,
                                 String description,
                                 String contentDescription,
                                 Drawable iconDrawable,
                                 Drawable iconBackground,
                                 CSAppDemoManager demoManager) {

        // intentName is used as the intent's action string.
        this(context, new Intent(intentName), header, description, contentDescription,
                iconDrawable, iconBackground, demoManager);

    }

    /**
     * Checked on every call, not cached, so validity follows apps being installed or removed.
     * Flags 0 means activities without the DEFAULT category also count.
     */
    @Override
    public boolean isValid() {
        // we need to check that the intent resolves some activity
        return (context.getPackageManager().resolveActivity(intent, 0) != null);
    }

    @Override
    public void onClick(ViewManager mgr) {

        try {

            // The check applies only to intents with an explicit package equal to the constant.
            // Intents with no package skip it.
            if (intent.getPackage() != null && (intent.getPackage().equals(KINDLE_CONNECT_PACKAGE_NAME))) {

                if(demoManager.isDemo()) {
                    AmazonNoWifiDialog dialog = new AmazonNoWifiDialog(context);
                    dialog.show();
                    // The dialog is shown first. The exception then skips startActivity and is
                    // caught below, so demo mode ends the click with a log entry.
                    throw new DemoModeException();
                }
            }
            context.startActivity(intent);

        } catch (ActivityNotFoundException ex) {

            // Launch failures are logged, not rethrown, so the click has no visible effect.
            Log.w(TAG, "Couldn't start activity with intent " + intent.toString()
                + "error: ", ex);

        } catch (DemoModeException e) {

            Log.i(TAG, "Feature is not available in demo mode.", e);

        }

    }

}
