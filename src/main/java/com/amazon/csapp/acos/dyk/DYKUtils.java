/*
 * Static helpers behind the DYK feature. They convert DYK messages between JSON and DYKItem lists,
 * build the service URLs and open connections to them (signed when an account exists), and decide
 * which app events are DYK events. They also split a rendered HTML message into header and body,
 * and find the package of the most recent app not on an ignore list. The JSON helpers return null
 * on a JSON error instead of throwing. The authentication factory is cached in a static field
 * shared by every connection call until resetAuthFactory replaces it.
 */
package com.amazon.csapp.acos.dyk;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;

import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DYKUtils {
    private static final String TAG = LogUtilities.getTag(DYKUtils.class);
    /**
     * Created lazily for the account present at the first authenticated call and kept across
     * calls; resetAuthFactory rebuilds or clears it.
     */
    private static AuthenticationMethodFactory authFactory = null;

    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_REFRESH_TIME = "refreshTime";
    /**
     * The same key string is used when reading and when writing, so stored JSON round-trips.
     */
    private static final String KEY_EXPIRY_TIME = "expirtyTime";
    private static final String KEY_DYK_MESSAGE = "text";

    private static final int MAX_TASKS_EXTRACT_COUNT = 10;

    /**
     * An app event is logged as a DYK event only if its name matches one of these constants, as
     * checked by shouldLogDYK.
     */
    public enum DYKCSAppEvent {
        APP_START,
        PHONE_SUBMIT,
        EMAIL_SUBMIT,
        MAYDAY_CONNECT_CLICK,
        MAYDAY_CONNECT_SUCCESS
    }

    /**
     * The input maps each key to a JSON array of DYK objects; for example, {"home":[{"text":"a"}]}
     * gives a map whose key "home" holds one item. Returns null for null input or when any
     * JSONException occurs, and entries already converted are discarded.
     */
    public static Map<String, List<DYKItem>> convertJsonResponseToDYK(final JSONObject jsonResponse) {

        if (jsonResponse != null) {
            try {
                final Map<String, List<DYKItem>> dykItemMap = new HashMap<String, List<DYKItem>>();
                final Iterator<?> keyIter = jsonResponse.keys();

                while (keyIter.hasNext()) {
                    String key = (String) keyIter.next();
                    JSONArray jsonArr = (JSONArray) jsonResponse.get(key);
                    // When convertJsonToDYKList returns null after a JSON error in one array, that
                    // null is stored as the value and the loop continues.
                    dykItemMap.put(key, convertJsonToDYKList(jsonArr));
                }
                return dykItemMap;
            } catch (final JSONException jsonEx) {
                Log.e(TAG, "Error while converting from DB to DYK objects", jsonEx);
            }
        }
        return null;
    }

    /**
     * Parses the string and delegates to the JSONObject overload; malformed JSON yields null.
     */
    public static Map<String, List<DYKItem>> convertJsonResponseToDYK(final String jsonString) {

        try {
            final JSONObject jsonResponse = new JSONObject(jsonString);
            return convertJsonResponseToDYK(jsonResponse);
        } catch (final JSONException jsonEx) {
            Log.e(TAG, "Error while converting from DB to DYK objects", jsonEx);
        }
        return null;
    }

    /**
     * Each element is read as a JSONObject. Missing fields fall back to refresh 0, expiry 0 and
     * priority 1, and elements without a text value are skipped. For example,
     * [{"text":"a","priority":3},{"priority":2}] yields one item, "a", with priority 3 and both
     * times 0.
     */
    public static List<DYKItem> convertJsonToDYKList(final JSONArray jsonArrResponse) {
        if (jsonArrResponse != null) {
            try {
                final List<DYKItem> dykItemList = new ArrayList<DYKItem>();

                for (int i = 0; i < jsonArrResponse.length(); i++) {
                    final JSONObject jsonObj = (JSONObject) jsonArrResponse.get(i);

                    long refreshTime = 0L;
                    long expireTime = 0L;
                    int priority = 1;

                    // isNull is true both for an absent key and for a JSON null, so either case
                    // keeps the default.
                    if (!jsonObj.isNull(KEY_REFRESH_TIME)) {
                        refreshTime = jsonObj.getLong(KEY_REFRESH_TIME);
                    }
                    if (!jsonObj.isNull(KEY_EXPIRY_TIME)) {
                        expireTime = jsonObj.getLong(KEY_EXPIRY_TIME);
                    }
                    if (!jsonObj.isNull(KEY_PRIORITY)) {
                        priority = jsonObj.getInt(KEY_PRIORITY);
                    }
                    if (!jsonObj.isNull(KEY_DYK_MESSAGE)) {
                        final DYKItem dykItem = new DYKItem(jsonObj.getString(KEY_DYK_MESSAGE),
                                priority,
                                refreshTime,
                                expireTime);

                        dykItemList.add(dykItem);
                    }

                }
                // An empty array gives an empty list, not null.
                return dykItemList;
            } catch (final JSONException jsonEx) {
                Log.e(TAG, "Error while converting from DB JSON to DYK List objects", jsonEx);
            }
        }
        return null;
    }

    /**
     * String form of the array converter; unparsable text returns null.
     */
    public static List<DYKItem> convertJsonToDYKList(final String jsonArrResponse) {
        try {
            final JSONArray jsonArr = new JSONArray(jsonArrResponse);
            return convertJsonToDYKList(jsonArr);
        } catch (final JSONException jsonEx) {
            Log.e(TAG, "Error while converting from DB JSON to DYK objects", jsonEx);
        }
        return null;
    }

    /**
     * Writes every field of each item under the same keys the parser reads, so the result can be
     * fed back to convertJsonToDYKList; an empty list gives "[]".
     */
    public static String convertDYKToJson(final List<DYKItem> dykItems) {

        final JSONArray jsonObjs = new JSONArray();

        try {
            for (DYKItem dykItem : dykItems) {
                final JSONObject jsonObj = new JSONObject();

                jsonObj.put(KEY_PRIORITY, dykItem.getPriority());
                jsonObj.put(KEY_REFRESH_TIME, dykItem.getRefreshTime());
                jsonObj.put(KEY_EXPIRY_TIME, dykItem.getExpiryTime());
                jsonObj.put(KEY_DYK_MESSAGE, dykItem.getDykMessage());

                jsonObjs.put(jsonObj);
            }
            return jsonObjs.toString();
        } catch (final JSONException jsonEx) {
            Log.e(TAG, "Error while converting from DYK to DB objects", jsonEx);
        }
        return null;
    }

    /**
     * Appends each value exactly as given, with only the fixed path pieces between them, so
     * endpoint must end with the separator that goes before lang. For example, endpoint "E/", lang
     * "en", device type "T", version "5", previous app "P", marketplace "M", directed id "D" and
     * dsn "S" give "E/en/devices/T/os/5/dyks/?previousapp=P&marketplace=M&directedId=D&dsn=S".
     */
    public static String buildGetDYKUrl(final String endpoint,
                                        final String prevApp,
                                        final String lang,
                                        final String deviceTypeId,
                                        final String deviceVersion,
                                        final String marketplaceId,
                                        final String directedId,
                                        final String dsn) {

        final StringBuilder sBuilder = new StringBuilder(endpoint);
        sBuilder.append(lang);
        sBuilder.append("/devices/");
        sBuilder.append(deviceTypeId);
        sBuilder.append("/os/");
        sBuilder.append(deviceVersion);
        sBuilder.append("/dyks/?previousapp=");
        sBuilder.append(prevApp);
        sBuilder.append("&marketplace=");
        sBuilder.append(marketplaceId);
        sBuilder.append("&directedId=");
        sBuilder.append(directedId);
        sBuilder.append("&dsn=");
        sBuilder.append(dsn);

        return sBuilder.toString();
    }

    /**
     * Builds the per-app DYK URL and opens a connection to it, signed when an account is
     * available. It logs and returns null if the URL is malformed or opening the connection fails.
     */
    public static HttpURLConnection getDYKURL(final Context context,
            final String endpoint,
            final String prevApp,
            final String lang,
            final String deviceTypeId,
            final String deviceVersion,
            final String marketplaceId,
            final String directedId,
            final String dsn) {

        try {

            final URL url = new URL(buildGetDYKUrl(
                    endpoint,
                    prevApp,
                    lang,
                    deviceTypeId,
                    deviceVersion,
                    marketplaceId,
                    directedId,
                    dsn));

            return getAuthenticatedURLConnection(context, url);
        } catch (final MalformedURLException mURLEx) {
            Log.e(TAG, "Error while building the GetDYK URL:", mURLEx);
        } catch (final IOException ioe) {
            Log.e(TAG, "Error while getting the HttpURLConnection", ioe);
        }
        return null;
    }

    /**
     * With no cached factory and no signed-in account, a plain unsigned connection is opened and
     * nothing is cached, so a later call checks the account again. Once a factory exists, every
     * request is signed with the ADP authenticator for the account it was built with.
     */
    private static HttpURLConnection getAuthenticatedURLConnection(final Context context,
                                                                   final URL url) throws IOException {
        if (authFactory == null) {
            final String account = new MAPAccountManager(context).getAccount();
            if (account == null) {
                return getHTTPURLConnection(url);
            } else {
                authFactory = new AuthenticationMethodFactory(context, account);
            }
        }

        Log.d(TAG, "getAuthenticatedHttpURLConnection authenticating and attaching dsn and devicetype:" + url);
        final AuthenticationMethod method = authFactory.newAuthenticationMethod(AuthenticationType.ADPAuthenticator);
        return AuthenticatedURLConnection.openConnection(url, method);
    }

    /**
     * Call this after the signed-in account changes, so later connections use the new account, or
     * go unsigned when no account remains.
     */
    public static void resetAuthFactory(final Context context) {
        final String account = new MAPAccountManager(context).getAccount();
        if (account == null) {
            authFactory = null;
        } else {
            authFactory = new AuthenticationMethodFactory(context, account);
        }
    }

    private static HttpURLConnection getHTTPURLConnection(final URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Same layout as buildGetDYKUrl but with the alldyks path and no previousapp parameter; the
     * example values above give "E/en/devices/T/os/5/alldyks?marketplace=M&directedId=D&dsn=S".
     */
    public static String buildAllDYKUrl(final String endpoint,
                                        final String lang,
                                        final String deviceTypeId,
                                        final String deviceVersion,
                                        final String marketplaceId,
                                        final String directedId,
                                        final String dsn) {

        final StringBuilder sBuilder = new StringBuilder(endpoint);
        sBuilder.append(lang);
        sBuilder.append("/devices/");
        sBuilder.append(deviceTypeId);
        sBuilder.append("/os/");
        sBuilder.append(deviceVersion);
        sBuilder.append("/alldyks?marketplace=");
        sBuilder.append(marketplaceId);
        sBuilder.append("&directedId=");
        sBuilder.append(directedId);
        sBuilder.append("&dsn=");
        sBuilder.append(dsn);

        return sBuilder.toString();
    }

    /**
     * Variant of getDYKURL for the all-DYKs URL, with the same null return on failure.
     */
    public static HttpURLConnection getAllDYKURL(final Context context,
            final String endpoint,
            final String lang,
            final String deviceTypeId,
            final String deviceVersion,
            final String marketplaceId,
            final String directedId,
            final String dsn) {

        try {

            final URL url = new URL(buildAllDYKUrl(endpoint,
                    lang,
                    deviceTypeId,
                    deviceVersion,
                    marketplaceId,
                    directedId,
                    dsn));
            return getAuthenticatedURLConnection(context, url);
        } catch (final MalformedURLException mURLEx) {
            Log.e(TAG, "Error while building the GetAllDYK URL:", mURLEx);
        } catch (final IOException ioe) {
            Log.e(TAG, "Error while getting the HttpURLConnection", ioe);
        }
        return null;
    }

    /**
     * Enum.valueOf matches names exactly and case-sensitively. "APP_START" returns true, while
     * "app_start" or an unknown name throws IllegalArgumentException and returns false.
     */
    public static boolean shouldLogDYK(final String appEvent) {
        boolean logDYK = false;
        try {
            final DYKCSAppEvent dykCSAppEvent = DYKCSAppEvent.valueOf(appEvent);
            if (dykCSAppEvent != null) {
                logDYK = true;
            }
        } catch (final IllegalArgumentException illArgEx) {
            logDYK = false;
        }
        return logDYK;
    }

    /**
     * Matches a metric event to a DYK event by constant name, so the event is logged only if
     * DYKCSAppEvent has a constant with the same name.
     */
    public static boolean shouldLogDYK(final MetricEventManager.CSAppEvent appEvent) {
        return shouldLogDYK(appEvent.name());
    }

    /**
     * The header is the text before the first newline of the rendered HTML. For example,
     * "Tip<br>Body" renders as "Tip\nBody"; findMessageStart returns 4, and subSequence(0, 3)
     * keeps "Tip" without the newline.
     */
    public static Spanned getDYKHeader(final String dykWithBr) {
        final Spanned dykStr = Html.fromHtml(dykWithBr);
        final int dykTxtStart = findMessageStart(dykStr);

        return new SpannableString(dykStr.subSequence(0, dykTxtStart - 1)); // Because of the '\n'
    }

    /**
     * Returns the body that follows the first newline, without the rendered string's last
     * character. Each dyk-scheme URLSpan is swapped for a DYKClickableSpan over the same range
     * with the same flags, so those links run in-app actions; other links stay ordinary URLSpans.
     */
    public static Spanned getDYKSpanned(final String dykWithBr, final Context context,
                                        final ResourceManager resourceManager) {
        final Spanned dykStr = Html.fromHtml(dykWithBr);
        final int dykTxtStart = findMessageStart(dykStr);
        final SpannableStringBuilder ssb =
                new SpannableStringBuilder(dykStr.subSequence(dykTxtStart, dykStr.length() - 1));

        for (final URLSpan span : ssb.getSpans(0, dykStr.length(), URLSpan.class)) {
            final String url = span.getURL();
            if (isCustomSupportedAction(url)) {
                final int start = ssb.getSpanStart(span);
                final int end = ssb.getSpanEnd(span);
                final int flags = ssb.getSpanFlags(span);
                final ClickableSpan clickable = new DYKClickableSpan(Uri.parse(url), context,
                        resourceManager);
                ssb.setSpan(clickable, start, end, flags);
                ssb.removeSpan(span);
            }
        }
        return ssb;
    }

    /**
     * Returns the index just after the first '\n', or 0 when the text has none.
     */
    private static int findMessageStart(final CharSequence dykStr) {
        int dykTxtStart = 0;
        for (int i = 0; i < dykStr.length(); i++) {
            if ('\n' == dykStr.charAt(i)) {
                dykTxtStart = i + 1;
                break;
            }
        }
        return dykTxtStart;
    }

    public static boolean isCustomSupportedAction(final String url) {
        if (!TextUtils.isEmpty(url)) {
            final Uri uri = Uri.parse(url);
            final String scheme = uri.getScheme();
            // We are only handling dyk
            return DYKClickableSpan.DYK_SCHEME.equals(scheme);
        }
        return false;
    }

    /**
     * Walks the running tasks, which ActivityManager lists most recent first, and returns the
     * package of the first task whose base activity is not in blackList. It returns an empty
     * string when every task is excluded or no task is returned.
     */
    public static String getPreviousApp(final Context context, final List<String> blackList) {
        String prevAppPkgName = "";
        final ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        final List<ActivityManager.RunningTaskInfo> recentTaskInfo = am.getRunningTasks(MAX_TASKS_EXTRACT_COUNT);
        for (ActivityManager.RunningTaskInfo taskInfo : recentTaskInfo) {
            if (taskInfo.baseActivity != null &&
                    !blackList.contains(taskInfo.baseActivity.getPackageName())) {
                prevAppPkgName = taskInfo.baseActivity.getPackageName();
                break;
            }
        }

        return prevAppPkgName;
    }
}
