/*
 * First step of a Kindle Connect callback chain. When the device check succeeds, it shows a
 * progress message and starts a service status check. The launchKindleConnect flag chooses the
 * callback for that check. LandingViewLaunchCallback opens Kindle Connect, while
 * LandingViewServiceCheckCallback only shows the assist-connect message. All collaborators
 * inherited from the base class are passed along unchanged, so each step drives the same message
 * handler, dialogs, metrics and preferences.
 */
package com.amazon.csapp.customviews;

import android.content.res.Resources;

import com.amazon.csapp.R;
import com.amazon.csapp.ViewManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.intent.IntentData;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheckCallback;
import com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.utils.ActivityUtilities;
import com.amazon.csapp.utils.VideoManager;

import java.util.Map;

/**
 * A callback used to handle device checks made by Kindle Connect.
 */
class LandingViewDeviceCheckCallback extends AbstractLandingViewCheckCallback {

    /**
     * True if the KindleConnect app will be launched after a successful service check, or false if the LandingViewServiceCheckCallback
     * will be used.
     */
    private final boolean launchKindleConnect;

    LandingViewDeviceCheckCallback(ViewManager viewManager, VideoManager videoManager, Resources resources, KindleConnect kindleConnect, KindleConnectMessageHandler messageHandler,
                                   KindleConnectEventHandler eventHandler, DialogManager dialogManager, boolean launchKindleConnect, MetricEventManager metricEventManager, ResourceManager resourceManager, ActivityUtilities activityUtils, ConnectivityChecker connectivityChecker, UserPreferences userPreferences, boolean announceForAccessibility, IntentData csAppIntentData) {
        // csAppIntentData is stored by the base class and later forwarded to checkServiceStatus;
        // both next callbacks are built with null intent data instead.
        super(viewManager, videoManager, resources, kindleConnect, messageHandler, eventHandler, dialogManager, metricEventManager, resourceManager, activityUtils, connectivityChecker, userPreferences, announceForAccessibility, csAppIntentData);
        this.launchKindleConnect = launchKindleConnect;
    }

    /**
     * The next callback is given no device-check details; the parameters it receives come from the
     * service check it handles.
     */
    @Override
    public void success(Map<KindleConnectCheckCallback.SuccessDetail, String> connectParams) {

        //Update the dialog with the next status check
        messageHandler.showKindleConnectProgressMessage(resources.getString(R.string.KindleConnectCheckService));

        //Launch the Kindle Connect app if requested, otherwise simply perform the status check
        kindleConnect.checkServiceStatus(launchKindleConnect ?
                new LandingViewLaunchCallback(viewManager, videoManager, resources, kindleConnect, messageHandler, eventHandler, dialogManager, metricEventManager, resourceManager, activityUtils, connectivityChecker, preferences,
                        announceForAccessibility) :
                new LandingViewServiceCheckCallback(viewManager, videoManager, resources, kindleConnect, messageHandler, eventHandler, dialogManager, metricEventManager, resourceManager, activityUtils, connectivityChecker, preferences,
                        announceForAccessibility), csAppIntentData);
    }

}
