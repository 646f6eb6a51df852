/*
 * Holds an application name and version, a target string, a page location and a metadata map keyed
 * by a fixed enum. Fields are written only through protected setters, so subclasses fill them in,
 * as DefaultIntentData does in its constructor. Callers read them through the public getters.
 */
package com.amazon.csapp.core.intent;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.core.domain.PageLocation;
import com.amazon.csapp.core.utils.LogUtilities;

import java.util.Locale;
import java.util.Map;

/**
 * This class stores the intent data.
 * 
 */
public abstract class IntentData {

    private static final String TAG = LogUtilities.getTag(IntentData.class);

    private String applicationName;
    private String applicationVersion;
    private String target;
    private PageLocation location;
    private Map<MetadataKey, String> metaData;

    public String getApplicationName() {
        return applicationName;
    }

    protected void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    protected void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getTarget() {
        return target;
    }

    protected void setTarget(String target) {
        this.target = target;
    }

    public PageLocation getLocation() {
        return location;
    }

    protected void setLocation(PageLocation location) {
        this.location = location;
    }

    public Map<MetadataKey, String> getMetaData() {
        return metaData;
    }

    protected void setMetaData(Map<MetadataKey, String> metaData) {
        this.metaData = metaData;
    }

    /**
     * Falls back to defaultValue when preferredValue is null or empty; for example, getValue("",
     * "x") gives "x".
     */
    protected String getValue(String preferredValue, String defaultValue) {
        return !TextUtils.isEmpty(preferredValue) ? preferredValue : defaultValue;
    }

    /**
     * Target should be set before this is called, because the fallback compares it with
     * landingPage. A location that is already set is kept when locationIn cannot be parsed.
     * landingPage must not be null if the fallback runs.
     */
    protected void setLocation(String locationIn, String landingPage) {
        if (!TextUtils.isEmpty(locationIn)) {
            try {
                // Upper-casing with an English locale makes the match case-insensitive on any
                // device locale, so "online" gives ONLINE. An unknown name makes valueOf throw,
                // which is logged and ignored.
                location = Enum.valueOf(PageLocation.class, locationIn.toUpperCase(Locale.ENGLISH));
            } catch (Exception exception) {
                Log.w(TAG, "Can't parse location: " + locationIn);
            }
        }

        if (location == null) {
            // For example, a target equal to landingPage gives OFFLINE, and any other target gives
            // ONLINE.
            location = landingPage.equals(target) ? PageLocation.OFFLINE : PageLocation.ONLINE;
        }
    }

    public static enum MetadataKey {
        ISSUE_SELECTION("IssueSelection"),
        ADDITIONAL_DATA("AdditionalData"),
        MAYDAY_DATA("MaydayData"),
        QUERY_DATA("QueryData");

        private final String key;

        MetadataKey(String key) {
            this.key = key;
        }

        public final String getKey() {
            return key;
        }
    }
}
