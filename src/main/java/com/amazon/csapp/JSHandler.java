package com.amazon.csapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.connectivity.WifiConnectionData;
import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.settings.CSAppSharedPreferences;
import com.amazon.csapp.core.settings.CustomerSettingsManager;
import com.amazon.csapp.core.settings.DeviceSettingManager;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.Utilities;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle the bridge of communication between CSAPP and the webapp's
 * JavaScript environment.
 */
public class JSHandler {

    private static final String TAG = LogUtilities.getTag(JSHandler.class);

    private static final String UPLOAD_LOGS_INTENT_ACTION = "com.amazon.device.logmanager.UPLOAD_LOGS";
    private static final String UPLOAD_CRASH_LOGS_ACTION = "ACTION_UPLOAD_CRASHES_PULL";
    private static final String UPLOAD_LOCATION_EXTRA_KEY = "SHOULD_UPLOAD_LOCATION_LOGS";
    private static final String ORDERED_FEEDBACK_DETAIL_KEY = "name";
    private static final String ORDERED_FEEDBACK_DETAIL_VALUE = "value";

    /**
     * An instance of Activity passed from the Factory.
     */
    private final Activity activityContext;

    /**
     * Interface for checking network connectivity.
     */
    private final ConnectivityChecker connChecker;

    /** 
     * Determines the current Preferred Locale.
     */
    private final LocaleUtilities localeUtilities;

    /**
     * Provides functionality for recording Metric Events.
     */
    private final MetricEventManager metricEventManager;

    /**
     * Interface for getting relative service URLs.
     */
    private final ResourceManager resourceManager;

    /**
     * Defines settings a customer can set.
     */
    private final CustomerSettingsManager settingsManager;

    /**
     * Interface for miscellaneous utilities.
     */
    private final Utilities utilities;

    /**
     * An instance Device Settings Manager to help retrieve
     * workflow/android device related characteristics.
     */
    private final DeviceSettingManager deviceSettingManager;

    /**
     * An instance Amazon Account Manager to help retrieve Amazon account related information
     */
    private final AmazonAccountManager amazonAccountManager;

    private final CSView webView;

    /**
     * Construct a JSHandler attached to the given webView.
     * A JSHandler forms the bridge of communication between CSAPP services and javascript.
     */
    public JSHandler(CSView webView,
            Activity context,
            ConnectivityChecker connChecker,
            LocaleUtilities localeUtilities,
            MetricEventManager metricEventManager,
            ResourceManager resourceManager,
            CustomerSettingsManager settingsManager,
            Utilities utilities,
            DeviceSettingManager deviceSettingManager,
            AmazonAccountManager amazonAccountManager) {
        this.webView = webView;
        this.connChecker = connChecker;
        this.metricEventManager = metricEventManager;
        this.localeUtilities = localeUtilities;
        this.resourceManager = resourceManager;
        this.settingsManager = settingsManager;
        this.utilities = utilities;
        this.activityContext = context;
        this.deviceSettingManager = deviceSettingManager;
        this.amazonAccountManager = amazonAccountManager;
    }

    /**
     * Instruct LogManager to send all logs from device.
     */
    @JavascriptInterface
    public void sendLogs() {
        // Script calls without the flag never upload location logs.
        sendLogs(false);
    }

    /**
     * Instruct LogManager to send all logs from device with option to send location logs. 
     * 
     * DOES NOT CONTROL IF CAPTURING LOGS ARE ENABLED / DISABLED!
     * @param shouldSendLocationLogs whether location logs should be uploaded as well
     */
    @JavascriptInterface
    public void sendLogs(boolean shouldSendLocationLogs) {

        if (!shouldSendLocationLogs) {
            Log.i(TAG, "Sending logs without location");
        } else {
            Log.i(TAG, "Sending logs with location");
        }

        // Computed once, so the log upload and the crash upload carry the identical tag.
        final String uploadTag = createUploadTag();

        final Intent sendLogIntent = new Intent(UPLOAD_LOGS_INTENT_ACTION);
        sendLogIntent.putExtra("BUFFERS_KEY", Integer.MAX_VALUE);
        sendLogIntent.putExtra("UPLOAD_REASON_KEY", uploadTag);
        sendLogIntent.putExtra(UPLOAD_LOCATION_EXTRA_KEY, shouldSendLocationLogs);

        // startService returns null when no matching service exists. The failure is only logged,
        // and the crash upload below is still attempted.
        if (startService(sendLogIntent) == null) {
            Log.w(TAG, "Log sender service not started: " + sendLogIntent.getAction());
        }

        final Intent uploadCrashesIntent = new Intent(UPLOAD_CRASH_LOGS_ACTION);
        uploadCrashesIntent.putExtra("ACTION_UPLOAD_CRASHES_UPLOAD_REASON_KEY", uploadTag);
        if (startService(uploadCrashesIntent) == null) {
            Log.w(TAG, "Service to upload crash logs not started: " + uploadCrashesIntent.getAction());
        }
    }

    /**
     * Android 5 and later start only explicit service intents, so the service that answers the
     * action is named. Null when none does.
     */
    private ComponentName startService(Intent intent) {
        final ResolveInfo service = activityContext.getPackageManager().resolveService(intent, 0);
        return service == null ? null : activityContext.startService(
                intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name));
    }

    /**
     * Returns the upload tag in AppName-UnixTime format.
     */
    private String createUploadTag() {
        final StringBuilder uploadTagBuilder = new StringBuilder(utilities.getAppName());
        // Milliseconds are truncated to whole seconds. For example, an app name "X" at 1234567 ms
        // gives "X-1234".
        uploadTagBuilder.append("-").append(System.currentTimeMillis() / 1000); // Tag as seconds

        return uploadTagBuilder.toString();
    }

    /**
     * Running LogAppEvents is no longer supported. Please call {@link #recordMetricEvent} instead.
     */
    @JavascriptInterface
    @Deprecated
    public void logEvent(String event, String metadataContents) {
        // Only logs. The event is never recorded.
        Log.w(TAG, "Interface not supported");
        Log.d(TAG, String.format("Event [%s], Metadata contents [%s]",
                event, metadataContents));
    }

    /**
     * Checks, and potentially alerts the user if the network connection
     * is not enabled.
     * 
     * @return true if the network connection exists and is enabled, false otherwise.
     */
    @JavascriptInterface
    public boolean checkConnection() {
        return checkConnection(true);
    }

    /**
     * Checks if the network connection is enabled and optionally alerts the user that the
     * network connection is disabled.
     * 
     * @param showPrompt if the showPrompt is true, and the connection is not enabled, the
     * user will be prompted with a alert dialog to enable the network connection.
     * 
     * @return true if the network connection exists and is enabled, false otherwise.
     */
    @JavascriptInterface
    public boolean checkConnection(final boolean showPrompt) {
        Log.d(TAG, "JS is checking wifi.");
        boolean isNetworkConnected = true;
        // The prompt is posted asynchronously, so false is returned before the dialog appears,
        // whether or not it is shown.
        if (!connChecker.isConnectionEnabled()) {
            if (showPrompt) {
                // JavascriptInterface calls arrive on a background thread. The dialog must be
                // shown on the UI thread.
                activityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.showConnectivityAlertDialog();
                    }
                });
            }
            isNetworkConnected = false;
        }
        return isNetworkConnected;
    }

    /**
     * Return a URL from {@code resources}.
     * 
     * @param urlName The URL name to query for. The URL name is case-sensitive!
     * @return String A string representation of the requested URL, or {@code null} if the URL name
     *         was not known / malformed.
     */
    @JavascriptInterface
    public String getLinkURL(String urlName) {
        try {
            // Unknown or malformed names return null to script. Other exceptions are not caught
            // here.
            return resourceManager.getUrl(urlName, false).toString();
        } catch (Resources.NotFoundException nfe) {
            Log.e(TAG, "Unknown URL name", nfe);
        } catch (MalformedURLException mue) {
            Log.e(TAG, "URL name is invalid", mue);
        }
        return null;
    }

    /**
     * Return a JSON string of feedback details from the device
     */
    @JavascriptInterface
    public String getFeedbackDetails() {
        // Each gather step catches its own failure, so one failing section does not stop the
        // others. Every failure is stored under the same error key, so a later failure overwrites
        // an earlier one.
        final Map<String, String> metaData = new HashMap<String, String>();

        gatherDeviceMetaData(metaData);
        gatherLocaleMetaData(metaData);
        gatherAccountMetaData(metaData);
        gatherStorageMetaData(metaData);
        gatherWiFiMetaData(metaData);

        return convertMetaDataToJson(metaData);
    }

    /**
     * Method for javascript to set beta feedback form preferences
     * @param accountName
     *            account name
     * @param emailAddress
     *            corresponding email address
     */
    @JavascriptInterface
    public void setBetaFeedbackFormPreferences(final String accountName, final String emailAddress) {
        CSAppSharedPreferences prefsInstance = CSAppSharedPreferences.getInstance();
        // Both preferences are stored against the account currently returned by the account
        // manager.
        String directedId = amazonAccountManager.getAmazonQualifiedAccount();
        prefsInstance.setBetaFeedbackFormUserName(accountName, directedId);
        prefsInstance.setBetaFeedbackFormUserEmail(emailAddress, directedId);
    }

    /*
     * Gathers device-specific information for feedback
     */
    private void gatherDeviceMetaData(Map<String, String> metaData) {
        try {
            final Resources resources = activityContext.getResources();
            metaData.put(resources.getString(R.string.feedbackDetailsDeviceType),
                    deviceSettingManager.getDeviceName());
            metaData.put(resources.getString(R.string.feedbackDetailsDeviceSerialNumber),
                    utilities.getDeviceSerialNumber());
            metaData.put(resources.getString(R.string.feedbackDetailsBuildVersion),
                    utilities.getBuildVersion());
        } catch (Exception e) {
            Log.w(TAG, "Unable to gather device meta data: ", e);
            gatherErrorMetaData(metaData, e);
        }
    }

    /*
     * Gathers locale-specific information for feedback
     */
    private void gatherLocaleMetaData(Map<String, String> metaData) {
        try {
            final Resources resources = activityContext.getResources();
            metaData.put(resources.getString(R.string.feedbackDetailsUserPreferredLocale),
                    localeUtilities.getPreferredLocale());
        } catch (Exception e) {
            Log.w(TAG, "Unable to gather locale meta data: ", e);
            gatherErrorMetaData(metaData, e);
        }
    }

    /*
     * Gathers user-specific information for feedback
     */
    private void gatherAccountMetaData(Map<String, String> metaData) {
        try {
            final Resources resources = activityContext.getResources();
            metaData.put(resources.getString(R.string.feedbackDetailsPreferredMarketplace),
                    settingsManager.getPreferredMarketplace());
            metaData.put(resources.getString(R.string.feedbackDetailsCountryOfResidence),
                    settingsManager.getCountryOfResidence());
            metaData.put(resources.getString(R.string.feedbackDetailsAccountDirectedId),
                    amazonAccountManager.getAmazonQualifiedAccount());
            metaData.put(resources.getString(R.string.feedbackDetailsIsChildAccount),
                    String.valueOf(amazonAccountManager.isChildAccount()));
        } catch (Exception e) {
            Log.w(TAG, "Unable to gather account meta data: ", e);
            gatherErrorMetaData(metaData, e);
        }
    }

    /*
     * Gathers storage-specific information for feedback
     */
    private void gatherStorageMetaData(Map<String, String> metaData) {
        try {
            final Resources resources = activityContext.getResources();
            metaData.put(resources.getString(R.string.feedbackDetailsInternalStorageFree),
                    Long.toString(utilities.getAvailableInternalStorage()));
        } catch (Exception e) {
            Log.w(TAG, "Unable to gather storage meta data: ", e);
            gatherErrorMetaData(metaData, e);
        }
    }

    /*
     * Gathers WiFi-specific information for feedback
     */
    private void gatherWiFiMetaData(Map<String, String> metaData) {
        try {
            final Resources resources = activityContext.getResources();
            final WifiConnectionData connData = connChecker.getWifiConnectionData();
            // Without Wi-Fi data this section is left out without recording an error. The JSON
            // conversion then logs each missing key.
            if (connData != null) {
                metaData.put(resources.getString(R.string.feedbackDetailsWifiSSID), connData.getSSID());
                metaData.put(resources.getString(R.string.feedbackDetailsWifiMAC), connData.getMACAddress());
                metaData.put(resources.getString(R.string.feedbackDetailsWifiWPA),
                        Boolean.toString(connData.isSecure()));
                metaData.put(resources.getString(R.string.feedbackDetailsWifiSignalStrength),
                        Integer.toString(connData.getSignalStrength()));
                metaData.put(resources.getString(R.string.feedbackDetailsWifiLinkSpeed),
                        connData.getLinkSpeed());
            }
        } catch (Exception e) {
            Log.w(TAG, "Unable to gather wi-fi meta data: ", e);
            gatherErrorMetaData(metaData, e);
        }
    }

    /**
     * Indicates there was an error
     */
    private void gatherErrorMetaData(Map<String, String> metaData, Exception e) {
        // Catches its own failures, so reporting an error never throws out of a gatherer.
        try {
            final Resources resources = activityContext.getResources();
            metaData.put(resources.getString(R.string.feedbackDetailsError), e.toString());
        } catch (Exception dontCare) {
            Log.w(TAG, "Unable to gather error meta data: ", dontCare);
        }

    }

    /*
     * Convert a HashMap of meta data to a JSON object as a string and return
     * it.
     */
    private String convertMetaDataToJson(final Map<String, String> metaData) {
        String jsonString = null;

        try {
            // The resource array sets both the order and the membership of the output, and map
            // keys absent from it are dropped. For example, array [A, B] with map {B, C} yields
            // only the entry for B.
            final String[] orderedFeedbackDetails = activityContext.getResources().getStringArray(
                    R.array.orderedFeedbackDetails);

            final List<JSONObject> jsonObjects = new LinkedList<JSONObject>();
            for (String feedbackDetail : orderedFeedbackDetails) {
                if (metaData.containsKey(feedbackDetail)) {
                    try {
                        final JSONObject feedbackDetailJSON = new JSONObject();
                        feedbackDetailJSON.put(ORDERED_FEEDBACK_DETAIL_KEY, feedbackDetail);
                        // Under org.json, putting a null value removes the key, so a detail with a
                        // null value is emitted with only its name.
                        feedbackDetailJSON.put(ORDERED_FEEDBACK_DETAIL_VALUE, metaData.get(feedbackDetail));
                        jsonObjects.add(feedbackDetailJSON);
                    } catch (JSONException e) {
                        Log.w(TAG, "Error marshalling feedback details for " + feedbackDetail, e);
                    }
                } else {
                    Log.w(TAG, "Can't find " + feedbackDetail + " in meta data!");
                }
            }

            final JSONArray jsonArray = new JSONArray(jsonObjects);
            jsonString = jsonArray.toString();
        } catch (Exception e) {
            Log.w(TAG, "Unable to convert meta data to JSON: ", e);
        }

        // Null when the resources or the conversion fail. Callers in script must handle that.
        return jsonString;
    }

    /**
     * Record a Metric Event from JavaScript with the specified tag.
     */
    @JavascriptInterface
    public void recordMetricEvent(String metricEventTag) {
        Log.e(TAG, "Received Metric Tag.");
        // The tag is passed through unchanged, with no validation.
        metricEventManager.recordAppEvent(metricEventTag);
    }
}
