/*
 * Final step of the chain when Kindle Connect is not launched. Once the service check succeeds, it
 * turns the check's success details into connect-button parameters and shows the assist-connect
 * message, so the user can start a connection.
 */
package com.amazon.csapp.customviews;

import android.content.res.Resources;

import com.amazon.csapp.ViewManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheckCallback;
import com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.utils.ActivityUtilities;
import com.amazon.csapp.utils.VideoManager;

import java.util.Map;

/**
 * A callback used to handle service checks made by Kindle Connect.
 */
class LandingViewServiceCheckCallback extends AbstractLandingViewCheckCallback {

    LandingViewServiceCheckCallback(ViewManager viewManager, VideoManager videoManager, Resources resources, KindleConnect kindleConnect, KindleConnectMessageHandler messageHandler,
                                    KindleConnectEventHandler eventHandler, DialogManager dialogManager, MetricEventManager metricEventManager, ResourceManager resourceManager, ActivityUtilities activityUtils, ConnectivityChecker connectivityChecker, UserPreferences userPreferences, boolean announceForAccessibility) {
        // No intent data is passed; the constructor otherwise forwards the same collaborators that
        // the earlier step handed over.
        super(viewManager, videoManager, resources, kindleConnect, messageHandler, eventHandler, dialogManager, metricEventManager, resourceManager, activityUtils, connectivityChecker, userPreferences, announceForAccessibility, null);
    }

    @Override
    public void success(Map<KindleConnectCheckCallback.SuccessDetail, String> connectParams) {
        // createConnectParameters from the base class converts the SuccessDetail-keyed map into
        // the ConnectButtonParameter-keyed map that the handler accepts. The launch-failure path
        // in LandingViewLaunchCallback makes the same call, so both routes end on the same assist
        // message.
        messageHandler.showAssistConnectMessage(createConnectParameters(connectParams));
    }

}
