/*
 * Reads device settings through typed setting objects, preferring a key suffixed with the device
 * model and falling back to the plain key. For each string and list setting, the choice between
 * the model key and the plain key is made once, when the static fields are initialised by
 * getDeviceSettingString and getDeviceSettingStringList. The getters then read values from those
 * chosen settings. The constructor copies six of these values into a string map served by
 * getAllDeviceSettings, while the survey, beta and domain lookups read their settings on each
 * call.
 */
package com.amazon.csapp.acos.settings;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.core.settings.DeviceSettingManager;
import com.amazon.csapp.core.utils.CSAppUtils;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.dcp.settings.SettingBoolean;
import com.amazon.dcp.settings.SettingInteger;
import com.amazon.dcp.settings.SettingString;
import com.amazon.dcp.settings.SettingStringList;
import com.amazon.dcp.settings.SettingsNamespace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The DeviceSettingManagerImpl class wraps up the reading of device setting values, preferring
 * model-specific keys and falling back to generic ones.
 */
@Singleton
public class DeviceSettingManagerImpl implements DeviceSettingManager {
    private static final String TAG = LogUtilities.getTag(DeviceSettingManagerImpl.class);

    /**
     * Passed as the fallback argument when getBaseSurveyUrl reads the survey base URL.
     */
    private static final String DEFAULT_PRODUCTION_BASE_URL = "https://host.example";

    private static final SettingString IR_MASTER_DOMAIN = new SettingString(
            SettingsNamespace.DeviceGlobal, "ir-master.domain", "prod");
    private static final SettingInteger DYK_MAX_PAGES = new SettingInteger("DYKMaxPages", 5);
    private static final SettingBoolean KINDLE_CONNECT_SUPPORT =
            new SettingBoolean("KindleConnectSupport", false);
    /**
     * Each of these string settings is bound to the model-specific key if that key yields a
     * non-null value at class load, otherwise to the generic key, and keeps that binding
     * afterwards.
     */
    private static final SettingString DEVICE_NAME = getDeviceSettingString("DeviceName");
    private static final SettingString DEVICE_URL_PREFIX = getDeviceSettingString("DeviceUrlPrefix");
    private static final SettingString FEEDBACK_PAGE_PATH =
            getDeviceSettingString("FeedbackPagePath");
    private static final SettingString FEEDBACK_PAGE = getDeviceSettingString("FeedbackPage");

    private static final SettingString CONTACTUS_PAGE_PATH =
            getDeviceSettingString("ContactUsPagePath");

    private static final SettingString ONLINEHELP_PAGE_PATH =
            getDeviceSettingString("OnlineHelpPagePath");

    /**
     * Bound to the model-specific list only if that list is non-empty, otherwise to the generic
     * key, with an empty list as the default argument.
     */
    private static final SettingStringList DYK_SUPPORTED_MARKETPLACES =
            getDeviceSettingStringList("DYKSupportedMarketplaceList");

    /**
     * A compile-time constant, so it is inlined and already usable by the static initialisers
     * above that call getModelSpecificKey, even though it is declared after them.
     */
    private static final String KEY_SEPARATOR = "_";

    private static final String DEVICE_NAME_KEY = "DeviceName";
    private static final String FEEDBACK_PAGE_PATH_KEY = "FeedbackPagePath";
    private static final String CONTACTUS_PAGE_PATH_KEY = "ContactUsPagePath";
    private static final String ONLINEHELP_PAGE_PATH_KEY = "OnlineHelpPagePath";
    private static final String FEEDBACK_PAGE_KEY = "FeedbackPage";
    private static final String DYK_SUPPORTED_MARKETPLACES_KEY = "DYKSupportedMarketplaceList";
    private static final String DYK_MAX_PAGES_KEY = "DYKMaxPages";
    private static final String DEVICE_URL_PREFIX_KEY = "DeviceUrlPrefix";


    /**
     * Filled once in the constructor; callers of getAllDeviceSettings receive this same mutable
     * map instance.
     */
    private final Map<String, String> allDeviceSettings = new HashMap<>();

    @Inject
    public DeviceSettingManagerImpl() {
        // Each value is taken at construction time, so the map does not follow later setting
        // changes; the Kindle Connect flag is stored as the text true or false.
        allDeviceSettings.put(DEVICE_NAME_KEY, getDeviceName());
        allDeviceSettings.put(FEEDBACK_PAGE_PATH_KEY, getFeedbackPagePath());
        allDeviceSettings.put(FEEDBACK_PAGE_KEY, getFeedbackPage());
        allDeviceSettings.put(CONTACTUS_PAGE_PATH_KEY, getContactUsPagePath());
        allDeviceSettings.put(ONLINEHELP_PAGE_PATH_KEY, getOnlineHelpPagePath());
        allDeviceSettings.put(KINDLE_CONNECT_SUPPORT.getKey(), String.valueOf(isKindleConnectSupported()));
    }

    private static String getModelSpecificKey(String keyPrefix) {
        // For prefix DeviceName on a device whose Build.MODEL is M1, this yields DeviceName_M1.
        return keyPrefix + KEY_SEPARATOR + Build.MODEL;
    }

    private static final SettingString getDeviceSettingString(String keyPrefix) {
        SettingString result = new SettingString(getModelSpecificKey(keyPrefix), null);
        // Only a null value triggers the fallback to the generic key; an empty string still counts
        // as set.
        if (result.getValue() == null) {
            result = new SettingString(keyPrefix, null);
        }
        return result;
    }

    private static final SettingStringList getDeviceSettingStringList(String keyPrefix) {
        SettingStringList result = new SettingStringList(getModelSpecificKey(keyPrefix),
                new ArrayList<String>());
        // The fallback happens when the model-specific list is empty, not only when it is absent,
        // because its default argument is an empty list.
        if (CSAppUtils.isEmpty(result.getValue())) {
            result = new SettingStringList(keyPrefix, new ArrayList<String>());
        }
        return result;
    }

    @Override
    public String getDeviceName() {
        String deviceName = DEVICE_NAME.getValue();
        // Covers both a null and an empty setting, so callers get the model name instead.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = Build.MODEL;
        }
        return deviceName;
    }

    @Override
    public String getDeviceUrlPrefix() {
        return DEVICE_URL_PREFIX.getValue();
    }

    @Override
    public String getFeedbackPagePath() {
        return FEEDBACK_PAGE_PATH.getValue();
    }

    @Override
    public String getFeedbackPage() {
        return FEEDBACK_PAGE.getValue();
    }

    @Override
    public String getContactUsPagePath() {
        return CONTACTUS_PAGE_PATH.getValue();
    }

    @Override
    public String getOnlineHelpPagePath() {
        return ONLINEHELP_PAGE_PATH.getValue();
    }

    @Override
    public boolean isKindleConnectSupported() {
        return KINDLE_CONNECT_SUPPORT.getValue();
    }

    @Override
    public boolean isDYKSupportedMarketplace(String marketplaceId) {
        List<String> dykSupportedMarketplaceList = DYK_SUPPORTED_MARKETPLACES.getValue();
        // A null marketplace id or a null list gives false without a lookup.
        return ((marketplaceId != null) && (dykSupportedMarketplaceList != null))
                ? dykSupportedMarketplaceList.contains(marketplaceId) : false;
    }

    @Override
    public int getDYKMaxPages() {
        return DYK_MAX_PAGES.getValue();
    }
    @Override
    public Map<String, String> getAllDeviceSettings() {
        return allDeviceSettings;
    }
    /**
     * Reads the beta program state from the device settings
     **/
    boolean getBetaProgramSettings() {
        // Builds a new setting on each call, so the stored value is read every time rather than
        // cached.
        return new SettingBoolean("KindleSurvey.betaprogram", false).getValue();
    }


    @Override
    public boolean isHomeWorkAssignmentEnabled() {
        boolean betaProgramEnabled = getBetaProgramSettings();
        Log.d(TAG, "isHomeWorkAssignmentEnabled : parsed settings value : " + betaProgramEnabled);
        return betaProgramEnabled;
    }

    @Override
    public String getBaseSurveyUrl(String BASE_SURVEY_URL_TMP_KEY) {
        // base url read from the device settings
        String tmpURL = new SettingString(BASE_SURVEY_URL_TMP_KEY,
                DEFAULT_PRODUCTION_BASE_URL).getValue();
        Log.d(TAG, "getBaseSurveyUrl : gets base survey url from the device settings : " + tmpURL);
        // An empty stored URL is returned as null rather than as an empty string.
        if (!tmpURL.isEmpty()) {
            Log.d(TAG, "getBaseSurveyUrl : parsed url : " + tmpURL);
            return tmpURL;
        }
        return null;
    }

    @Override
    public String getHomeWorkDomain() {
        // Read from the DeviceGlobal namespace, with prod passed as the default argument.
        String domain = IR_MASTER_DOMAIN.getValue();
        Log.d(TAG, "getDomain: gets domain on the device : " + domain);
        return domain;
    }
}
