package com.amazon.csapp.customviews;

import android.content.res.Resources;
import android.util.Log;

import com.amazon.csapp.ViewManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheckCallback;
import com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.utils.ActivityUtilities;
import com.amazon.csapp.utils.VideoManager;

import java.util.Map;

/**
 * A callback used to handle Kindle Connect launch attempts.
 */
class LandingViewLaunchCallback extends AbstractLandingViewCheckCallback {

    private static final String TAG = LogUtilities.getTag(LandingViewLaunchCallback.class);

    LandingViewLaunchCallback(ViewManager viewManager, VideoManager videoManager, Resources resources, KindleConnect kindleConnect, KindleConnectMessageHandler messageHandler,
                              KindleConnectEventHandler eventHandler, DialogManager dialogManager, MetricEventManager metricEventManager, ResourceManager resourceManager, ActivityUtilities activityUtils, ConnectivityChecker connectivityChecker, UserPreferences userPreferences, boolean announceForAccessibility) {
        // This callback carries no intent data.
        super(viewManager, videoManager, resources, kindleConnect, messageHandler, eventHandler, dialogManager, metricEventManager, resourceManager, activityUtils, connectivityChecker, userPreferences, announceForAccessibility, null);
    }

    @Override
    public void success(Map<KindleConnectCheckCallback.SuccessDetail, String> connectParams) {
        // The success metric is recorded only when launch returns without throwing.
        try {
            //Launch the Kindle Connect activity, and handle its result in this activity
            kindleConnect.launch(new ActivityFinishCallback(viewManager, videoManager, resources, kindleConnect, messageHandler, eventHandler, dialogManager, metricEventManager, resourceManager, activityUtils, connectivityChecker, preferences));

            //Record the start of a Mayday Call with Kindle Connect in the event the activity is successfully launched without an Exception
            metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.MAYDAY_CONNECT_SUCCESS, "Mayday lauched");

        } catch (Exception e) {
            //Log the error and show an error dialog to allow the user to attempt another connection
            Log.e(TAG, "Failed to launch Kindle Connect", e);
            dialogManager.showKindleConnectLaunchFailureDialogue();
            // Reuses the success details from the service check to rebuild the connect button.
            messageHandler.showAssistConnectMessage(createConnectParameters(connectParams));
        }
    }

}
