/*
 * A landing-view check callback that inherits all of its failure handling, with messages, retries
 * and restarts coming from the base class. It is built with announceForAccessibility set to false
 * and with no intent data, so retry messages and connect parameters always carry false. Its
 * success path does nothing but log an error. Nothing is shown, recorded or cleared when a check
 * succeeds through this callback.
 */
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

class ActivityFinishCallback extends AbstractLandingViewCheckCallback {
    private static final String TAG = LogUtilities.getTag(ActivityFinishCallback.class);

    ActivityFinishCallback(final ViewManager viewManager, final VideoManager videoManager,
            final Resources resources, final KindleConnect kindleConnect,
            final KindleConnectMessageHandler messageHandler, final KindleConnectEventHandler eventHandler,
            final DialogManager dialogManager,
            final MetricEventManager metricEventManager, final ResourceManager resourceManager,
            final ActivityUtilities activityUtils,
            final ConnectivityChecker connectivityChecker, final UserPreferences preferences) {
        super(viewManager, videoManager, resources, kindleConnect, messageHandler,
                eventHandler, dialogManager, metricEventManager, resourceManager, activityUtils, connectivityChecker,
                preferences, false, null);
    }

    @Override
    public void success(final Map<KindleConnectCheckCallback.SuccessDetail, String> successDetails) {
        // Logs at error level only; no view, metric or launch state changes on success.
        Log.e(TAG, "success : method is being called incorrectly");
    }
}
