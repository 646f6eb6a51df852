/*
 * Turns page views, app events, intent launches, Kindle connect check failures and preference
 * changes into metric events and records them through the MetricsFactory. Each public method
 * builds an event name. One of two private recordMetricEvent overloads then attaches either a URL
 * path or a message plus optional DYK fields. Both overloads start from createBasicMetricEvent,
 * which adds device, locale, version and connectivity fields and a counter of 1. Device and app
 * values are read once in the constructor and reused for every event. The constructor also makes a
 * CSUncaughtExceptionHandler the default handler unless one is already installed, so crashes are
 * reported back through this manager.
 */
package com.amazon.csapp.acos.metrics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.csapp.acos.dyk.CSAppDYKManager;
import com.amazon.csapp.acos.dyk.DYKUtils;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.domain.NativePage;
import com.amazon.csapp.core.intent.DefaultIntentData;
import com.amazon.csapp.core.intent.IntentData;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheck;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheckCallback;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.URLUtilities;
import com.amazon.csapp.core.utils.Utilities;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Used interact with Metrics framework
 *
 */
@Singleton
public class MetricEventManagerImpl implements MetricEventManager {
    private static final String TAG =  LogUtilities.getTag(MetricEventManagerImpl.class);
    private static final String CSAPP_EVENT_COUNTER_ID = "CSAPP_METRIC_EVENT_COUNTER";
    private static final String CSAPP_DYK_WEBLAB_TAG_PREFIX = "DYK_WEBLAB_";
    private static final String CSAPP_DYK_VISIBLE = "DYK_VISIBLE";
    private static final String CSAPP_PREV_APP = "CSAPP_PREV_APP";
    /**
     * Maps a canonicalised URL path to the metric name used for that page; paths not present fall
     * back to an OtherURL name.
     */
    private final Map<String, String> knownUrls;
    private final MetricsFactory metricsFactory;
    private final String programName;
    private final String deviceType;
    private final String locale;
    private final String appVersion;
    private final String deviceBuildVersion;
    private final ConnectivityChecker connCheckerInstance;
    private final URLUtilities urlUtilities;
    private final CSAppDYKManager dykManager;

    /**
     * Passes a null DYK manager, so events from this instance never carry the DYK visible, weblab
     * or previous-app fields.
     */
    public MetricEventManagerImpl(final Context context,
                                         final Utilities utilities,
                                         final URLUtilities urlUtilities,
                                         final ConnectivityChecker connCheckerInstance,
                                         final MetricsFactory metricFactory,
                                         final Map<String, String> knownUrls) {
        this(context, utilities, urlUtilities, connCheckerInstance, metricFactory, knownUrls, null);
    }

    @Inject
    public MetricEventManagerImpl(final Context context,
                                  final Utilities utilities,
                                  final URLUtilities urlUtilities,
                                  final ConnectivityChecker connCheckerInstance,
                                  final MetricsFactory metricFactory,
                                  final Map<String, String> knownUrls,
                                  final CSAppDYKManager dykManager) {
        // Set all required fields for metric event publication
        this.programName = utilities.getAppName();
        // These values are read once here, so every event carries the values from construction
        // time, including the locale display name.
        this.appVersion = utilities.getAppVersion();
        this.deviceBuildVersion = utilities.getBuildVersion();
        this.deviceType = utilities.getDeviceType();
        this.locale = context.getResources().getConfiguration().locale.getDisplayName();
        this.connCheckerInstance = connCheckerInstance;
        this.metricsFactory = metricFactory;
        this.urlUtilities = urlUtilities;
        this.dykManager = dykManager;
        // The map is copied, so later changes to the caller's map do not affect tagging; a null
        // map becomes empty and every page view is then reported as OtherURL.
        this.knownUrls = knownUrls == null ? new HashMap<String, String> () : new HashMap<String, String>(knownUrls);

        // Install the crash handler if it is not already installed.
        final CSUncaughtExceptionHandler tempCrashHandler = new CSUncaughtExceptionHandler(this);
        // The check compares exact classes, so a second manager does not stack another handler on
        // top of one already installed. Building tempCrashHandler still deletes any old crash file
        // either way.
        final Thread.UncaughtExceptionHandler defaultHandler =  Thread.getDefaultUncaughtExceptionHandler();
        if(defaultHandler.getClass() != tempCrashHandler.getClass())
        {
            Thread.setDefaultUncaughtExceptionHandler(tempCrashHandler);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void recordPageView(String url) {
        final Uri contentUri = Uri.parse(url);
        // The lookup key is the canonicalised path only, so URLs that differ in host or query but
        // share a path get the same tag.
        final String tag = knownUrls.get(urlUtilities.canonicalisePath(contentUri.getPath()));
        if (tag == null) {
            // An unmatched URL gets a name made of OtherURL+ followed by the whole URI string,
            // including host and query.
            recordMetricEvent("OtherURL+" + contentUri.toString(), contentUri);
        } else {
            recordMetricEvent(tag, contentUri);
        }
    }

    @Override
    public void recordPageView(final NativePage nativePage) {
        recordMetricEvent(nativePage.getName(), "" , false);
    }

    @Override
    public void recordAppEvent(final CSAppEvent type, String msg) {
        // DYK fields are attached only for event types that DYKUtils.shouldLogDYK accepts.
        recordMetricEvent(type.toString(), msg, DYKUtils.shouldLogDYK(type));
    }

    @Override
    public void recordAppEvent(final String type) {
        // The string must match an enum constant name exactly; unknown names are logged and no
        // event is recorded.
        final CSAppEvent eventName = isValidMetricEvent(type);
        if (null != eventName) {
            recordMetricEvent(eventName.toString(), "" , DYKUtils.shouldLogDYK(type));
        }
    }

    @Override
    public void recordActivityStartByIntent(IntentData intentData) {

        // Default intent data carries no launch source worth recording, so nothing is recorded for
        // it.
        if (intentData instanceof DefaultIntentData) {
            return;
        }

        final String target = intentData.getTarget();
        final String appName = intentData.getApplicationName();

        // Two events are recorded per launch. For example, target Help and app Mail give
        // TARGET:Help with message Mail, then APPNAME:Mail with no message.
        final String targetMetric = PreTags.TARGET + ":" + target;
        recordMetricEvent(targetMetric, appName , false);

        final String appMetric = PreTags.APPNAME + ":" + appName;
        recordMetricEvent(appMetric, "" , false);
    }

    @Override
    public void recordKindleConnectCheckFailure(KindleConnectCheck kindleConnectCheck,
                                                Map<KindleConnectCheckCallback.FailureDetail, String> failureDetails) {

        if (null == kindleConnectCheck) {
            return;
        }

        final String metricName;
        // With a METRIC detail the value is appended. For example, PARENTAL_CONTROLS_BLOCK with
        // detail X becomes PARENTAL_CONTROLS_BLOCK_X; otherwise the check name alone is used.
        if (null != failureDetails
                    && failureDetails.containsKey(KindleConnectCheckCallback.FailureDetail.METRIC)) {
            metricName = kindleConnectCheck.toString() + "_"
                    + failureDetails.get(KindleConnectCheckCallback.FailureDetail.METRIC);
        } else {
            metricName = kindleConnectCheck.toString();
        }
        recordMetricEvent(metricName, "" , false);
    }

    @Override
    public void recordPreference(UserPreferences.Preference preference, boolean newValue) {
        if (null == preference) {
            return;
        }

        // For example, a preference whose toString is SOUND set to true is recorded as SOUND_ON.
        final String metricTag = preference.toString() + "_" + (newValue ? "ON" : "OFF");
        recordMetricEvent(metricTag, "", false);
    }

    private CSAppEvent isValidMetricEvent(String type) {
        CSAppEvent eventName = null;
        try {
            // valueOf throws IllegalArgumentException for unknown names; it is caught here so that
            // null is returned instead.
            eventName = CSAppEvent.valueOf(type);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Invalid CSAppEvent received");
        }

        return eventName;
    }

    private void recordMetricEvent(final String sourceName, final Uri contentUri) {
        final MetricEvent metricEvent = createBasicMetricEvent(sourceName);
        if (contentUri != null) {
            // Only the path is attached; host and query are not.
            metricEvent.addString("URL", contentUri.getPath());
        }
        metricsFactory.record(metricEvent);
    }

    private void recordMetricEvent(final String sourceName, final String msg, final boolean recordDYKSpecifics) {
        final MetricEvent metricEvent = createBasicMetricEvent(sourceName);
        // Null or empty messages are left out rather than sent as empty strings.
        if (!TextUtils.isEmpty(msg)) {
            metricEvent.addString("Message", msg);
        }

        if (null != dykManager
                && recordDYKSpecifics) {
            // The visible counter and the weblab tag counter are added only while DYK is shown.
            // The previous app, below, is added whenever it is non-empty.
            if (dykManager.showDYK()) {
                metricEvent.addCounter(CSAPP_DYK_VISIBLE, 1);
                final String dykTag = dykManager.getWeblabTag();
                metricEvent.addCounter(CSAPP_DYK_WEBLAB_TAG_PREFIX + dykTag, 1);
            }

            final String prevApp = dykManager.getPreviousApp();
            if (!TextUtils.isEmpty(prevApp)) {
                metricEvent.addString(CSAPP_PREV_APP, prevApp);
            }
        }

        metricsFactory.record(metricEvent);
    }

    private MetricEvent createBasicMetricEvent(final String sourceName) {
        // programName is the program for every event and sourceName is the per-event metric name.
        final MetricEvent metricEvent = metricsFactory.createMetricEvent(programName, sourceName);
        // Connectivity is sampled when each event is built, unlike the other fields, which are
        // fixed at construction.
        metricEvent.addString("DeviceConnection", String.valueOf(connCheckerInstance.isConnectionEnabled()));
        metricEvent.addString("DeviceType", deviceType);
        metricEvent.addString("Locale", locale);
        metricEvent.addString("CSAppVersion", appVersion);
        metricEvent.addString("DeviceBuildVersion", deviceBuildVersion);
        metricEvent.addCounter(CSAPP_EVENT_COUNTER_ID, 1);
        return metricEvent;
    }
}
