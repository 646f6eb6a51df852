package com.amazon.csapp.acos.metrics;

import com.amazon.csapp.core.domain.NativePage;
import com.amazon.csapp.core.intent.IntentData;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheck;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheckCallback;
import com.amazon.csapp.core.preferences.UserPreferences;

import java.util.Map;

/**
 * Used interact with Metrics framework
 *
 */
public interface MetricEventManager {

    /**
     * User navigates to a web page
     *
     * @param url URL to be navigated to
     */
   void recordPageView(String url);

    /**
     * User navigates to a web page
     *
     * @param nativePage {@link com.amazon.csapp.core.domain.NativePage} to be navigated
     *                   to
     */
    void recordPageView(final NativePage nativePage);

    /**
     * Publishes a custom metric event
     * @param type metric event type {@link CSAppEvent}
     * @param msg optional message to be published along with the the event
     */
    void recordAppEvent(final CSAppEvent type, String msg);

    /**
     * Publishes a custom metric event
     * @param type metric event type {@link CSAppEvent}
     */
   void recordAppEvent(final String type);

    /**
     * Reads intent and logs target, application name
     *
     * @param intentData
     */
    void recordActivityStartByIntent(final IntentData intentData);

    /**
     * Reads failed precheck and logs it as metric
     * @param kindleConnectCheck
     * @param failureDetails
     */
    void recordKindleConnectCheckFailure(final KindleConnectCheck kindleConnectCheck,
                                         final Map<KindleConnectCheckCallback.FailureDetail, String> failureDetails);

    /**
     * Records the preference change
     *
     * @param preference
     * @param newValue
     */
    void recordPreference(final UserPreferences.Preference preference,
                          final boolean newValue);

    /**
     * List of metric events that can be logged
     */
    enum CSAppEvent {
        /**
         * Constant names are published as metric source names. recordAppEvent(String) accepts only
         * exact constant names, so renaming a constant changes the metric name and drops callers
         * that pass the old string.
         */
        LOW_MEMORY,
        TRIM_MEMORY,
        APP_CRASH,
        APP_START,
        FEEDBACK_SUBMIT,
        FEEDBACK_SUBMIT_FAILED,
        PHONE_SUBMIT,
        PHONE_SUBMIT_FAILED,
        EMAIL_SUBMIT,
        EMAIL_SUBMIT_FAILED,
        APP_DESTROY,
        APP_PAUSE,
        APP_STOP,
        APP_RESUME,
        ERR_DB_INSERT,
        ERR_DB_SELECT,
        ERR_DB,
        S1_PHONE_EMAIL,
        S1_DISMISS,
        S1_DIALOG,
        MAYDAY_CONNECT_CLICK,
        MAYDAY_CONNECT_SUCCESS,
        DYK_EXPAND,
        DYK_SWIPE,
    }

    /**
     * Prefixes for activity-start metric names. For example, target "Help" becomes "TARGET:Help"
     * and application "Settings" becomes "APPNAME:Settings".
     */
    enum PreTags {
        TARGET,
        APPNAME,
    }
}
