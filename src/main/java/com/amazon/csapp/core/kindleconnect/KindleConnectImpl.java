/*
 * Connects the app's support screens to an external service addressed by class name. Local
 * checkers decide whether to offer the feature, and start, stop, call and video requests go out as
 * started-service intents whose purpose extra picks the action. Replies come back as broadcasts to
 * ServiceCheckResultReceiver, which maps the ID or error they carry onto a KindleConnectCheck and
 * posts it to the current callback on the main looper. Lifecycle callbacks set the order: start
 * registers the receiver, stop unregisters it, and pause or destroy send a stop request unless
 * closeConnectionOnPause was cleared.
 */
package com.amazon.csapp.core.kindleconnect;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.core.intent.IntentData;
import com.amazon.csapp.core.intent.IntentData.MetadataKey;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheckCallback.FailureDetail;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheckCallback.SuccessDetail;
import com.amazon.csapp.core.state.ActivityStateListener;
import com.amazon.csapp.core.utils.LogUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class KindleConnectImpl implements KindleConnect, ActivityStateListener {

    private static final String TAG = LogUtilities.getTag(KindleConnectImpl.class);

    private static final String KINDLE_CONNECT_PREFIX = "com.amazon.kindleconnect";

    private static final String KINDLE_CONNECT_BIND_SERVICE = "com.amazon.ods.kindleconnect.activity.BindDeviceIntentService";

    private static final String KINDLE_CONNECT_SERVICE = "com.amazon.ods.kindleconnect.service.KindleConnectService";

    /**
     * Delay in milliseconds given to Timer.schedule in launch before CloseActivityTimerTask runs,
     * unless a CLOSE_CS_APP or MAYDAY_END broadcast or a pause cancels the timer first.
     */
    private static final int ACTIVITY_FINISH_TIMEOUT = 15000;

    /**
     * Null until the first launch with a callback; each such launch cancels the previous timer and
     * stores a new one, so only the latest timer is held here.
     */
    private Timer activityFinishTimer = null;

    private static final String PURPOSE_START_SESSION = "initiateSession";

    private static final String PURPOSE_STOP_SESSION = "stopSession";

    private static final String PURPOSE_START_VIDEO = "startVideo";

    private static final String PURPOSE_STOP_VIDEO = "endVideo";

    private static final String PURPOSE_START_CALL = "startCall";

    private static final String INTENT_KINDLE_CONNECT_PURPOSE = KINDLE_CONNECT_PREFIX + ".purpose";

    /**
     * The same key carries the token out on call and video requests and, in incoming broadcasts, a
     * non-empty value marks a successful reply.
     */
    private static final String INTENT_KINDLE_CONNECT_ID = KINDLE_CONNECT_PREFIX + ".kcsId";

    private static final String INTENT_KINDLE_CONNECT_KCS_METADATA = KINDLE_CONNECT_PREFIX + ".kcsMetadata";

    private static final String INTENT_KINDLE_CONNECT_ERROR = KINDLE_CONNECT_PREFIX + ".error";

    private static final String INTENT_KINDLE_CONNECT_ERROR_DETAILS = KINDLE_CONNECT_PREFIX + ".errorMetadata";

    private static final String JSON_KEY_DISPLAY_MESSAGE = "displayMessage";

    private static final String JSON_KEY_DISPLAY_DIALOG = "displayDialog";

    private static final String JSON_KEY_DISPLAY_DIALOG_MESSAGE = "message";

    private static final String JSON_KEY_METRIC = "metric";

    private static final String APPLICATION_NAME_EXTRA = "ApplicationName";

    private static final String APPLICATION_VERSION_EXTRA = "ApplicationVersion";

    private static final String ISSUE_SELECTION_EXTRA = "IssueSelection";

    private static final String ADDITIONAL_DATA_EXTRA = "AdditionalData";

    private static final String MAYDAY_DATA_EXTRA = "MaydayData";

    /**
     * Incoming broadcasts are tested only for the presence of these extra keys, never their
     * values; either one also cancels the finish timer.
     */
    private static final String CLOSE_CS_APP = "CLOSE_CS_APP";

    private static final String MAYDAY_END = "MAYDAY_END";

    /**
     * Maps the upper-cased error string of a failed reply to a check code; strings not in the
     * table become UNKNOWN in onReceive. Filled once in the static block and only read afterwards.
     */
    private static final Map<String, KindleConnectCheck> serviceCheckErrors = new HashMap<String, KindleConnectCheck>();

    private final Context context;

    private final List<KindleConnectChecker> showChecks;

    private final List<KindleConnectChecker> deviceChecks;

    /**
     * When true, registerReceiver only accepts broadcasts from senders holding a named permission;
     * the three-argument constructor passes true.
     */
    private final boolean requireBroadcastPermission;

    /**
     * Holds one receiver from construction until onActivityDestroy sets it to null; after that
     * checkServiceStatus returns without calling the callback, and start and stop only log a
     * warning.
     */
    private final AtomicReference<ServiceCheckResultReceiver> serviceCheckReceiver = new AtomicReference<ServiceCheckResultReceiver>();

    /**
     * Token from the last successful reply; closeServiceConnection sets it to empty, and while it
     * is empty call and video requests are sent without an ID extra.
     */
    private final AtomicReference<String> kindleConnectToken = new AtomicReference<String>();

    /**
     * True means pause and destroy send a stop-session request. launch and
     * sendVideoEnabledPreference set it false once their intent is sent and back to true if
     * sending throws; setLaunchImminent sets its inverse.
     */
    private volatile boolean closeConnectionOnPause = true;

    static {
        /* Active contact implies that the user already has an open support request */
        serviceCheckErrors.put("ACTIVE_CONTACT", KindleConnectCheck.EXISTING_CONTACT);
        serviceCheckErrors.put("ALREADY_ON_CALL", KindleConnectCheck.EXISTING_CALL);
        serviceCheckErrors.put("BIND", KindleConnectCheck.BIND);
        serviceCheckErrors.put("BLACKLIST", KindleConnectCheck.BLACKLIST);
        serviceCheckErrors.put("CAPTIVE_PORTAL", KindleConnectCheck.CAPTIVE_PORTAL);
        serviceCheckErrors.put("CLOSE_CS_APP", KindleConnectCheck.CLOSE);
        serviceCheckErrors.put("MAYDAY_END", KindleConnectCheck.RESTART);
        serviceCheckErrors.put("LOW_BANDWIDTH", KindleConnectCheck.BANDWIDTH);
        serviceCheckErrors.put("NO_AGENTS_AVAILABLE", KindleConnectCheck.NO_AGENTS);
        serviceCheckErrors.put("OUT_OF_HOURS", KindleConnectCheck.HOURS);
        serviceCheckErrors.put("WAIT_TIME",  KindleConnectCheck.WAIT);
        serviceCheckErrors.put("ERROR_MESSAGE", KindleConnectCheck.ERROR_MESSAGE);
    }

    /**
     * Advanced once per checkServiceStatus call and once per received broadcast, so the count
     * captured for a request differs from the live value as soon as a newer request is sent or any
     * reply arrives.
     */
    private final AtomicInteger bindCounter = new AtomicInteger();

    public KindleConnectImpl(
            final Context context,
            final List<KindleConnectChecker> showChecks,
            final List<KindleConnectChecker> deviceChecks) {
        // Delegates with requireBroadcastPermission set to true.
        this(context, showChecks, deviceChecks, true);
    }

    public KindleConnectImpl(
            final Context context,
            final List<KindleConnectChecker> showChecks,
            final List<KindleConnectChecker> deviceChecks,
            final boolean requireBroadcastPermission) {
        this.context = context;
        // Copies both lists, so later changes to the caller's lists do not change which checks
        // run.
        this.showChecks = new ArrayList<KindleConnectChecker>(showChecks);
        this.deviceChecks = new ArrayList<KindleConnectChecker>(deviceChecks);
        this.requireBroadcastPermission = requireBroadcastPermission;
        // The receiver starts with no callback; a reply that arrives before checkServiceStatus
        // sets one is logged and dropped.
        this.serviceCheckReceiver.set(new ServiceCheckResultReceiver(null));
    }

    @Override
    public boolean showKindleConnect() {
        // An empty list yields true. The loop stops at the first checker returning false, so later
        // checkers are not called; unlike the device checks, an exception from check() reaches the
        // caller.
        boolean show = true;

        for (KindleConnectChecker checker : showChecks) {
            if (!checker.check()) {
                show = false;
                Log.i(TAG, "Failed KC display check " + checker.getCheck().toString());
                break;
            }
        }

        return show;
    }

    @Override
    public void checkDeviceStatus(final KindleConnectCheckCallback callback) {
        PerformKindleConnectChecks checker = new PerformKindleConnectChecks(callback);
        // The array is a snapshot of deviceChecks; the checks run on the shared pool and
        // onPostExecute delivers the result to the callback on the main thread.
        checker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deviceChecks.toArray(new KindleConnectChecker[deviceChecks.size()]));
    }

    @Override
    public void checkServiceStatus(final KindleConnectCheckCallback callback) {
        // Same request as below but with none of the caller's metadata extras.
        this.checkServiceStatus(callback, null);
    }

    @Override
    public void checkServiceStatus(final KindleConnectCheckCallback callback,
                                   final IntentData csAppIntentData) {
        // After onActivityDestroy the receiver is null, and this returns without sending anything
        // or ever calling the callback.
        if (serviceCheckReceiver.get() != null) {
            // Replaces any earlier callback, so the most recent caller receives the next reply
            // even if that reply answers an earlier request.
            serviceCheckReceiver.get().setCallback(callback);
            // Captures this request's number before sending, e.g. a counter at 4 makes this
            // request 5, and any reply or later request moves it to 6.
            final int bindCount = bindCounter.incrementAndGet();
            final Intent intent = createBindServiceIntent(PURPOSE_START_SESSION);
            if (csAppIntentData != null) {
                intent.putExtra(APPLICATION_NAME_EXTRA, csAppIntentData.getApplicationName());
                intent.putExtra(APPLICATION_VERSION_EXTRA, csAppIntentData.getApplicationVersion());
                final Map<MetadataKey, String> metaData = csAppIntentData.getMetaData();
                if (metaData != null) {
                    // Missing metadata keys still put an extra, with a null value, instead of
                    // leaving it out.
                    intent.putExtra(ISSUE_SELECTION_EXTRA, metaData.get(MetadataKey.ISSUE_SELECTION));
                    intent.putExtra(ADDITIONAL_DATA_EXTRA, metaData.get(MetadataKey.ADDITIONAL_DATA));
                    intent.putExtra(MAYDAY_DATA_EXTRA, metaData.get(MetadataKey.MAYDAY_DATA));
                }
            }
            Log.i(TAG, "Start KC bind service");
            // Sent as a started service, not a binding; the reply can only arrive through the
            // broadcast receiver, which is registered by onActivityStart.
            context.startService(intent);
            // Scheduled whether or not a reply comes, after BIND_TIMEOUT_MILLIS.
            scheduleBindTimeoutTask(bindCount, callback);
        }
    }

    @Override
    public void setLaunchImminent(final boolean launchImminent) {
        // true keeps the session open across the next pause; false restores closing on pause.
        closeConnectionOnPause = !launchImminent;
    }

    @Override
    public void launch(final KindleConnectCheckCallback callback) {
        final Intent intent = createBindServiceIntent(PURPOSE_START_CALL);
        final String kindleConnectId = kindleConnectToken.get();
        // Attaches the token from the last successful reply only when one is held.
        if (!TextUtils.isEmpty(kindleConnectId)) {
            intent.putExtra(INTENT_KINDLE_CONNECT_ID, kindleConnectId);
        }
        try {
            context.startService(intent);
            // Cleared only after startService returns; if it throws, the catch sets the flag back
            // to true and rethrows, so pause still closes the session.
            closeConnectionOnPause = false;
            if(callback != null) {
                // A cancelled Timer cannot schedule again, so the old one is cancelled and a fresh
                // Timer created each time.
                cancelActivityFinishTimer();
                activityFinishTimer = new Timer();
                // The task reads activityFinishTimer in its constructor, so the field has to be
                // assigned before the task is created, as it is on the line above.
                CloseActivityTimerTask closeActivityTimerTask = new CloseActivityTimerTask(callback);
                activityFinishTimer.schedule(closeActivityTimerTask, ACTIVITY_FINISH_TIMEOUT);
            } else {
                Log.d(TAG, "Timer for activity finish will not run.");
            }
        } catch (final RuntimeException exception) {
            closeConnectionOnPause = true;
            throw exception;
        }
    }

    private void closeServiceConnection() {
        // The token is cleared first, so later call and video requests carry no ID from the closed
        // session.
        kindleConnectToken.set("");
        final Intent intent = createBindServiceIntent(PURPOSE_STOP_SESSION);
        Log.i(TAG, "Stop KC bind service");
        context.startService(intent);
    }

    private Intent createBindServiceIntent(final String purpose) {
        Intent intent = new Intent();
        // Explicit component: the package and class name fix which service receives every request
        // sent by this class.
        intent.setClassName("com.amazon.ods.kindleconnect", KINDLE_CONNECT_BIND_SERVICE);
        // This extra is the only thing that tells start, stop, call and video requests apart.
        intent.putExtra(INTENT_KINDLE_CONNECT_PURPOSE, purpose);
        return intent;
    }

    private void scheduleBindTimeoutTask(final int initialBindCount,
                                         final KindleConnectCheckCallback callback) {
        // The task gets the count captured for this request plus the shared live counter, which
        // any reply or newer request advances before the delay ends.
        final BindTimeoutCommunicateKindleConnectTask task = new BindTimeoutCommunicateKindleConnectTask(
                initialBindCount, bindCounter, callback);
        // Posted on the main looper, so the task runs on the UI thread whichever thread called
        // checkServiceStatus.
        final Handler handler = new Handler(context.getMainLooper());
        handler.postDelayed(task, BIND_TIMEOUT_MILLIS);
    }

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Log.i(TAG, "Registering KC broadcast receiver");
        if (requireBroadcastPermission) {
            // With a permission, only senders holding it are delivered; the null scheduler means
            // onReceive runs on the main thread.
            context.registerReceiver(receiver, filter, "com.amazon.csapp.permission.BROADCAST_TO_CSAPP", null);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver(BroadcastReceiver receiver) {
        Log.i(TAG, "Unregistering KC broadcast receiver");
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so each
        // call must follow a matching onActivityStart.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onActivityPause() {
        Log.i(TAG, "Activity has Paused. Closing connection if any.");
        // After a launch or video request the flag is false, so pausing does not send a
        // stop-session request.
        if (closeConnectionOnPause) {
            closeServiceConnection();
        } else {
            Log.d(TAG, "KC call in progress, not closing connection");
        }
        // cancel the activity finish timer
        cancelActivityFinishTimer();
    }

    @Override
    public void onActivityResume() {
        Log.i(TAG, "Activity has Resumed.");
    }

    @Override
    public void onActivityDestroy() {
        Log.i(TAG, "Activity has been distroyed. closing anyconnection remaining.");
        // The flag is only read here, not reset.
        if (closeConnectionOnPause) {
            closeServiceConnection();
        }
        // Setting the receiver to null makes later checkServiceStatus calls do nothing; it is not
        // unregistered here, so onActivityStop is expected to have run first.
        serviceCheckReceiver.getAndSet(null);
    }

    @Override
    public void onActivityStop() {
        Log.i(TAG, "Activity is stopped unregistering receiver from mayday");
        if (serviceCheckReceiver.get() != null) {
            unregisterReceiver(serviceCheckReceiver.get());
        } else {
            Log.w(TAG, "Service Check receiver is null.");
        }
    }

    @Override
    public void onActivityStart() {
        Log.i(TAG, "Activity has started registering receiver to listen from mayday");
        // A broadcast must match both this action and this category to reach the receiver.
        final IntentFilter filter = new IntentFilter("ACTION_BROADCAST_TO_CSAPP");
        filter.addCategory("CATEGORY_FROM_KC_TO_CSAPP");
        if (serviceCheckReceiver.get() != null) {
            registerReceiver(serviceCheckReceiver.get(), filter);
        } else {
            Log.w(TAG, "Service Check receiver is null.");
        }
    }

    @Override
    public void sendVideoEnabledPreference(final boolean enableVideo) {
        // Uses the same token handling as launch; the boolean picks the start-video or end-video
        // purpose.
        final Intent intent = createBindServiceIntent(enableVideo ? PURPOSE_START_VIDEO : PURPOSE_STOP_VIDEO);
        final String kindleConnectId = kindleConnectToken.get();
        if (!TextUtils.isEmpty(kindleConnectId)) {
            intent.putExtra(INTENT_KINDLE_CONNECT_ID, kindleConnectId);
        }
        try {
            context.startService(intent);
            // A video request also keeps the session open across pause, like launch.
            closeConnectionOnPause = false;
        } catch (final RuntimeException exception) {
            closeConnectionOnPause = true;
            throw exception;
        }
    }

    private void cancelActivityFinishTimer() {
        // The field is never set back to null, so the else branch logs only before the first
        // launch with a callback; cancelling an already cancelled Timer has no effect.
        if (activityFinishTimer != null) {
            activityFinishTimer.cancel();
            Log.d(TAG, "Cancelling activity finish timer.");
        } else {
            Log.d(TAG, "onReceive activity finish timer is already closed.");
        }
    }

    /**
     * A {@link TimerTask} whose run method is executed when the onActivityFinish times out
     * waiting for a results from kindle connect for displaying close CSApp popup.
     */
    class CloseActivityTimerTask extends TimerTask {
        private final KindleConnectCheckCallback callback;
        private final Timer timer;
        public CloseActivityTimerTask(KindleConnectCheckCallback activityTimeout) {
            this.callback = activityTimeout;
            // Takes the timer from the outer field at construction, so run() cancels the timer
            // that scheduled it even if launch has since replaced the field.
            this.timer = activityFinishTimer;
        }

        @Override
        public void run() {
            // Runs on the Timer's own thread, not the main thread.
            Log.d(TAG, "Timer ticked didnot receive CLOSE_CS_APP from kc. Checking if KC is running ");
            CommunicateKindleConnectServerChecksTask task;
            // A running service named KINDLE_CONNECT_SERVICE gives the callback CLOSE, as the
            // close broadcast would; otherwise it gets RESTART.
            if (isKindleConnectInActiveSession()) {
                Log.d(TAG, "Kindle connect is running. CLOSE CSAPP");
                task = new CommunicateKindleConnectServerChecksTask(
                        callback, KindleConnectCheck.CLOSE);
            } else {
                Log.d(TAG, "Kindle connect is not running. ignoring timer");
                task = new CommunicateKindleConnectServerChecksTask(
                        callback, KindleConnectCheck.RESTART);
            }
            // Posting to the main looper makes the callback run on the UI thread.
            final Handler handler = new Handler(context.getMainLooper());
            handler.post(task);
            // Ends the Timer's thread once its single task has fired.
            timer.cancel();
        }

        /**
         * Returns true if the Kindle Connect Service is running and the
         * user has already started the session.
         *
         * @return true if the Kindle Connect service is running
         **/
        private boolean isKindleConnectInActiveSession() {
            Log.d(TAG,"isKindleConnectInActiveSession : Checking if the user is already in session");
            final ActivityManager manager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Matches on the service class name alone, whatever package the service comes from;
            // the first match returns true.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (KINDLE_CONNECT_SERVICE.equals(service.service.getClassName())) {
                    Log.d(TAG, "isKindleConnectInActiveSession : KindleConnect is running. Close CSAPP");
                    return true;
                }
            }
            return false;
        }
    }

    class ServiceCheckResultReceiver extends BroadcastReceiver {

        /**
         * Not final: each checkServiceStatus call swaps it, and onReceive uses whichever callback
         * is set when the broadcast arrives.
         */
        private KindleConnectCheckCallback callback;

        ServiceCheckResultReceiver(KindleConnectCheckCallback callback) {
            this.callback = callback;
        }

        public void setCallback(final KindleConnectCheckCallback callback) {
            this.callback = callback;
        }


        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.i(TAG, "Received response from BindService");
            KindleConnectCheck errorCode = null;
            Map<FailureDetail, String> failureDetails = null;
            Map<SuccessDetail, String> successDetails = null;

            // These keys set a provisional code. In the failure branch a non-empty error string
            // replaces it; in the success branch it is passed to the task together with
            // successDetails.
            if(intent.getExtras().containsKey(CLOSE_CS_APP)) {
                errorCode = KindleConnectCheck.CLOSE;
                Log.d(TAG, "closing csapp as mayday sent close csapp signal");
                cancelActivityFinishTimer();
            } else if(intent.getExtras().containsKey(MAYDAY_END)) {
                errorCode = KindleConnectCheck.RESTART;
                Log.d(TAG, "Restarting mayday checks as mayday has ended");
                cancelActivityFinishTimer();
            }

            // cancel the bind timeout
            bindCounter.incrementAndGet();

            // A non-empty ID means success; an empty or missing ID means failure.
            final String kindleConnectId = intent.getStringExtra(INTENT_KINDLE_CONNECT_ID);
            if (TextUtils.isEmpty(kindleConnectId)) {
                final String kindleConnectError = intent.getStringExtra(INTENT_KINDLE_CONNECT_ERROR);
                final String kindleConnectErrorJson = intent.getStringExtra(INTENT_KINDLE_CONNECT_ERROR_DETAILS);

                // With no error string the provisional CLOSE or RESTART is kept, else UNKNOWN,
                // e.g. a broadcast holding only MAYDAY_END yields RESTART with no details.
                if (TextUtils.isEmpty(kindleConnectError)) {
                    if(errorCode == null) {
                        errorCode = KindleConnectCheck.UNKNOWN;
                    }
                } else {
                    // Locale.ENGLISH fixes the case mapping, so for example wait_time maps to WAIT
                    // on any device locale.
                    errorCode = serviceCheckErrors.get(kindleConnectError.toUpperCase(Locale.ENGLISH));
                    if (errorCode == null) {
                        errorCode = KindleConnectCheck.UNKNOWN;
                    }
                }

                JSONObject jsonError = null;

                // A parse failure leaves jsonError null, so the detail map below is still created
                // but stays empty.
                if (!TextUtils.isEmpty(kindleConnectErrorJson)) {
                    try {
                        jsonError = new JSONObject(kindleConnectErrorJson);
                    } catch (final Exception exception) {
                        Log.w(TAG, "Error parsing JSON error details");
                    }
                }

                // errorCode is non-null on every path that reaches here. Only HOURS, BIND and
                // ERROR_MESSAGE build a failure map; every other code passes null details.
                switch (errorCode) {
                    case HOURS:
                        failureDetails = new EnumMap<FailureDetail, String>(FailureDetail.class);

                        if (jsonError != null) {
                            try {
                                // TimeZone.getTimeZone returns GMT for an unknown ID, and the
                                // short name follows whether daylight time is in effect right now.
                                final TimeZone timeZone = TimeZone.getTimeZone(jsonError.getString("timeZone"));
                                final String timeZoneName = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
                                failureDetails.put(FailureDetail.HOURS_TIMEZONE, timeZoneName);

                                // Only the first range is used; an empty array throws, which is
                                // caught after the timezone detail is already stored.
                                final JSONObject firstTimeRange = jsonError.getJSONArray("hoursOfOperation").getJSONObject(0);
                                failureDetails.put(FailureDetail.HOURS_START, firstTimeRange.getString("StartTime"));
                                failureDetails.put(FailureDetail.HOURS_END, firstTimeRange.getString("EndTime"));
                            } catch (Exception exception) {
                                Log.w(TAG, "Error getting hours of operation", exception);
                            }
                        }
                        break;
                    case BIND:
                    case ERROR_MESSAGE:
                        failureDetails = new EnumMap<FailureDetail, String>(FailureDetail.class);

                        if (jsonError != null) {
                            // parseBindErrorJson fills and returns the same map it is given.
                            failureDetails = parseBindErrorJson(jsonError, failureDetails);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Log.d(TAG, "Returned result");
                final String kindleConnectMetaData = intent.getStringExtra(INTENT_KINDLE_CONNECT_KCS_METADATA);
                // Stores the token used by later launch and video requests until
                // closeServiceConnection clears it.
                kindleConnectToken.set(kindleConnectId);

                successDetails = new EnumMap<SuccessDetail, String>(SuccessDetail.class);

                if (!TextUtils.isEmpty(kindleConnectMetaData)) {
                    try {
                        final JSONObject jsonMessage =
                                new JSONObject(kindleConnectMetaData);
                        // The parser catches its own errors, so the JSONException here covers only
                        // a metadata string that is not valid JSON.
                        successDetails = parseBindSuccessMessageJson(jsonMessage, successDetails);
                    } catch (final JSONException exception) {
                        Log.w(TAG, "Error getting .kcsMetadata", exception);
                    }
                }
            }

            if (callback != null) {
                // The task is built with whatever the branches left: failureDetails,
                // successDetails or both null.
                final CommunicateKindleConnectServerChecksTask task =
                        new CommunicateKindleConnectServerChecksTask(callback, errorCode, failureDetails, successDetails);
                final Handler handler = new Handler(context.getMainLooper());
                handler.post(task);

            } else {
                Log.w(TAG, "Received result but callback is NULL");
            }
        }

        private Map<SuccessDetail, String> parseBindSuccessMessageJson(final JSONObject jsonMessage,
                                                                      Map<SuccessDetail, String> successDetails) {
            if (jsonMessage != null) {
                try {
                    if (jsonMessage.has(JSON_KEY_DISPLAY_MESSAGE)) {
                        final String displayMessageValue = jsonMessage.getString(JSON_KEY_DISPLAY_MESSAGE);
                        if (!TextUtils.isEmpty(displayMessageValue)) {
                            successDetails.put(SuccessDetail.DISPLAY_MESSAGE, displayMessageValue);
                        }
                    }

                    if (jsonMessage.has(JSON_KEY_DISPLAY_DIALOG)) {
                        // getJSONObject needs a nested object; a plain string value throws, which
                        // is caught below after displayMessage was already stored.
                        final JSONObject displayDialogObj = jsonMessage.getJSONObject(JSON_KEY_DISPLAY_DIALOG);
                        if (displayDialogObj != null) {
                            if (displayDialogObj.has(JSON_KEY_DISPLAY_DIALOG_MESSAGE)) {
                                final String displayDialogValue = displayDialogObj.getString(JSON_KEY_DISPLAY_DIALOG_MESSAGE);
                                if (!TextUtils.isEmpty(displayDialogValue)) {
                                    successDetails.put(SuccessDetail.DISPLAY_DIALOG, displayDialogValue);
                                }
                            }
                        }
                    }
                } catch (final Exception exception) {
                    Log.w(TAG, "Error getting .kcsMetadata", exception);
                }
            }
            return successDetails;
        }

        private Map<FailureDetail, String> parseBindErrorJson(final JSONObject jsonMessage,
                                                             Map<FailureDetail, String> failureDetails) {
            if (jsonMessage != null) {
                try {
                    if (jsonMessage.has(JSON_KEY_DISPLAY_MESSAGE)) {
                        final String displayMessageValue = jsonMessage.getString(JSON_KEY_DISPLAY_MESSAGE);
                        if (!TextUtils.isEmpty(displayMessageValue)) {
                            failureDetails.put(FailureDetail.DISPLAY_MESSAGE, displayMessageValue);
                        }
                    }

                    if (jsonMessage.has(JSON_KEY_DISPLAY_DIALOG)) {
                        // Read as a string and parsed again, so both a nested object (coerced to
                        // its JSON text) and a string holding JSON work here.
                        final String strDisplayDialogValue = jsonMessage.getString(JSON_KEY_DISPLAY_DIALOG);
                        final JSONObject displayDialogObj = new JSONObject(strDisplayDialogValue);
                        if (displayDialogObj != null) {
                            if (displayDialogObj.has(JSON_KEY_DISPLAY_DIALOG_MESSAGE)) {
                                final String displayDialogValue = displayDialogObj.getString(JSON_KEY_DISPLAY_DIALOG_MESSAGE);
                                if (!TextUtils.isEmpty(displayDialogValue)) {
                                    failureDetails.put(FailureDetail.DISPLAY_DIALOG, displayDialogValue);
                                }
                            }
                        }
                    }

                    // All keys share one try, so an exception at the dialog step skips the metric
                    // even when it is present.
                    if (jsonMessage.has(JSON_KEY_METRIC)) {
                        final String metricValue = jsonMessage.getString(JSON_KEY_METRIC);
                        if (!TextUtils.isEmpty(metricValue)) {
                            failureDetails.put(FailureDetail.METRIC, metricValue);
                        }
                    }
                } catch (final Exception exception) {
                    Log.w(TAG, "Error getting .kcsMetadata", exception);
                }
            }
            return failureDetails;
        }
    }

    /**
     * Milliseconds before the posted bind timeout task runs after each checkServiceStatus request.
     */
    private static final long BIND_TIMEOUT_MILLIS = 30000L;

    /**
     * Static, so it holds no reference to the outer instance; the callback is its only state.
     */
    static class PerformKindleConnectChecks extends AsyncTask<KindleConnectChecker, Void, KindleConnectCheck> {

        private final KindleConnectCheckCallback callback;

        PerformKindleConnectChecks(final KindleConnectCheckCallback callback) {
            this.callback = callback;
        }

        @Override
        protected KindleConnectCheck doInBackground(KindleConnectChecker... params) {

            KindleConnectCheck status = null;

            // An empty array returns null, which onPostExecute reports as success.
            if (params.length > 0) {
                for (KindleConnectChecker checker : params) {
                    try {
                        if (!checker.check()) {
                            status = checker.getCheck();
                            break;
                        }
                    } catch (final Exception e) {
                        Log.w(TAG, "Problem performing KC check: ", e);
                        status = checker.getCheck();
                        break;
                    }
                }
            }

            return status;
        }

        @Override
        protected void onPostExecute(KindleConnectCheck status) {
            if (status != null) {
                // Neither branch passes details, unlike results built from a service reply.
                callback.failure(status, null);
            } else {
                callback.success(null);
            }
        }
    }
}
