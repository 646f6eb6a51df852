/*
 * Serves "did you know" messages as a read-only ContentProvider backed by a per-account SQLite
 * cache that is filled from a REST endpoint. onCreate restores flags from shared preferences,
 * refetches the full message set when the language changed or the last full fetch is over four
 * hours old, and occasionally purges cache tables of accounts no longer on the device. query picks
 * the cached set for the previous app, fetching it synchronously when empty or in the background
 * when over an hour old, then drops expired items and sorts by priority. The response handlers,
 * query and handleChanges all lock the provider instance, so cache swaps and showDYK updates never
 * interleave with a query. Account broadcasts and configuration changes funnel into handleChanges,
 * which rebinds the cache to the current account and refetches everything.
 */
package com.amazon.csapp.acos.dyk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.acos.R;
import com.amazon.csapp.acos.common.RESTAsyncTask;
import com.amazon.csapp.acos.common.RESTClient;
import com.amazon.csapp.acos.common.RESTResponseHandler;
import com.amazon.csapp.acos.db.DYKSQLiteHelper;
import com.amazon.csapp.acos.identity.AccountNotificationListener;
import com.amazon.csapp.acos.identity.AccountNotificationReceiver;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.settings.CSAppSharedPreferences;
import com.amazon.csapp.core.settings.DeviceSettingManager;
import com.amazon.csapp.core.utils.CSAppUtils;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContentProvider for DYK messages.
 * When the content provider is created, an asynchronous GetAllDYK call is made if the cached
 * DYK messages are outdated or the device language has changed.
 */
public class AbstractDYKContentProvider extends ContentProvider implements AccountNotificationListener {

    private static final String TAG = LogUtilities.getTag(AbstractDYKContentProvider.class);
    /**
     * Static, so every provider instance shares it; each onCreate overwrites it with the
     * "DYKEndpoint" resource before any request is built.
     */
    protected static String dykBasePath;
    private static final String MAX_DYK_PAGES_KEY = "maxDYKPages";
    private static final String DYK_MESSAGE = "DYK_MESSAGE";
    /**
     * The cursor has this single column, so every returned row carries exactly one message string.
     */
    private static final String[] colsArr = {DYK_MESSAGE};

    // REST resource
    public static final String HTTP_GET_METHOD = "GET";
    /**
     * Bound to one account ID; handleChanges replaces it under the provider lock so later queries
     * and responses use the new account's table.
     */
    private DYKSQLiteHelper sqlLiteHelper;

    /**
     * An expiry or refresh time equal to zero means "no limit" and is skipped by
     * reEvaluateDYKList.
     */
    public static final long TIME_NEVER = 0;
    /**
     * Priority given to items whose refresh time has passed; the descending sort then places them
     * after items with higher priority.
     */
    public static final int LOW_DYK_PRIORITY = 1;
    /**
     * All three limits are in seconds, matching the currentTimeMillis()/1000 values they are
     * compared with; a per-app set stamped 3,700 s ago exceeds 3,600 and triggers a background
     * refresh.
     */
    private static final int APP_DYK_UPDATE_DURATION_LIMIT = 60 * 60; // 1 hour
    private static final int ALL_DYK_UPDATE_DURATION_LIMIT = 4 * 60 * 60; //4 hours
    private static final int DYK_ACCOUNT_CLEANUP_CHECK_DURATION = 5 * 24 * 60 * 60; // 5 days
    /**
     * Response JSON keys: the "dyks" object is converted into per-app item lists, while "hideDyk"
     * and "weblabTag" are optional and read only when not null.
     */
    private static final String KEY_DYKS = "dyks";
    private static final String KEY_HIDE_DYK = "hideDyk";
    private static final String KEY_WEBLAB_TAG="weblabTag";

    /**
     *  Global DYK related info like lastUpdated.
     */
    private static final String ALLDYK_UPDATED_SHARED_PREFERENCES_NAME = "ALLDYK_LAST_UPDATED";
    /**
     * Stored with a null account ID, so this flag is shared by all accounts and defaults to true
     * until a create sees a connection.
     */
    private static final String IS_NON_CONNECTED_DYK_SHARED_PREFERENCES_NAME = "IS_NON_CONNECTED_DYK";
    private static final String WEBLABTAG_SHARED_PREFERENCES_NAME = "WEBLAB_TAG";
    private static final String SHOWDYK_SHARED_PREFERENCES_NAME = "SHOW_DYK";
    /**
     * Also global; the five-day purge check is not per account.
     */
    private static final String DYK_LAST_CLEANUP_TIME_SHARED_PREFERENCES_NAME = "DYK_LAST_CLEANUP_TIME";
    /**
     * Per account; holds the language of the last successful full fetch and seeds languageUsed on
     * create.
     */
    private static final String DYK_LANGUAGE_SHARED_PREFERENCES_NAME = "DYK_LANGUAGE";
    /**
     * Cache key used when no previous app is found; GetDYK responses always get an entry under it.
     */
    public static final String GLOBAL_PREV_APP = "global";

    /**
     * Loaded from the resource array only by the first onCreate and then shared; passed to
     * DYKUtils.getPreviousApp when choosing which cached set to read.
     */
    protected static List<String> ignorePrevAppList;

    /**
     * Null until a full fetch has succeeded, and hasLanguageChanged reports no change while it is
     * null.
     */
    private String languageUsed;
    private CSAppSharedPreferences csAppSharedPreferences;

    /**
     * Written by response handlers and handleChanges and read by query, all while holding the
     * provider's monitor.
     */
    private boolean showDYK;
    /**
     * Computed once in onCreate; shouldShowDYK returns false whenever this is false, whatever the
     * service says.
     */
    private boolean isDYKSupportedMarketplace;

    /**
     * The account ID of the current account.
     */
    private String accountId;
    /**
     * Stays true until the provider is created while a connection is available.
     */
    private boolean isNonConnectedDYK = false;
    /**
     * onCreate dereferences these injected fields right away, so injection must complete before it
     * runs.
     */
    @Inject
    protected Context context;
    @Inject
    protected LocaleUtilities localeUtilities;
    @Inject
    protected ResourceManager resourceManager;
    @Inject
    protected DeviceSettingManager deviceSettingManager;
    @Inject
    protected AmazonAccountManager accountManager;
    @Inject
    protected ConnectivityChecker connectivity;
    @Inject
    protected AccountNotificationReceiver acctReceiver;
    /**
     * Kept so the next background request of the same kind can cancel the earlier handler; the
     * synchronous GetDYKCall handler is never stored here.
     */
    private GetAllDYKResponseHandler lastAllDYKAsyncResponseHandler;
    private GetDYKResponseHandler lastDYKAsyncResponseHandler;
    /**
     * Used only by the cleanup task to list the accounts currently on the device.
     */
    private MAPAccountManager mapAccountManager;

    @Override
    public boolean onCreate() {
        accountId = accountManager.getAmazonAccount();

        // the accountId can be null when no account is registered
        if (accountId == null) {
            // This placeholder names both the cache table and the preference scope;
            // cleanDYKCacheAsync never purges its table.
            accountId = "NO_ACCOUNT";
        }

        mapAccountManager = new MAPAccountManager(context);
        // A new helper instance is bound to the resolved account ID, so each account reads its own
        // cached messages.
        sqlLiteHelper = new DYKSQLiteHelper(context, accountId);
        dykBasePath = resourceManager.getString("DYKEndpoint");
        // Only the first instance loads the list; Arrays.asList gives a fixed-size view of the
        // resource array.
        if (ignorePrevAppList == null) {
            String[] prevApps = context.getResources().getStringArray(R.array.dykPrevAppBlackList);
            ignorePrevAppList = Arrays.asList(prevApps);
        }
        // init must precede getInstance so the singleton has a context.
        CSAppSharedPreferences.init(context);
        csAppSharedPreferences = CSAppSharedPreferences.getInstance();
        // Defaults to false, so an account with no stored flag gets the wifi message until a
        // response sets showDYK.
        showDYK = csAppSharedPreferences.getBooleanPreferenceUsingAccountId(SHOWDYK_SHARED_PREFERENCES_NAME, false, accountId);
        languageUsed = csAppSharedPreferences.getStringPreferenceUsingAccountId(DYK_LANGUAGE_SHARED_PREFERENCES_NAME, null, accountId);
        isNonConnectedDYK = csAppSharedPreferences.getBooleanPreference(IS_NON_CONNECTED_DYK_SHARED_PREFERENCES_NAME, true, null /*accId*/);
        // Trace: first create offline keeps the global flag true and forces showDYK true, yet
        // query still returns the wifi message because isNonConnectedDYK is checked too; the first
        // create with a connection clears the flag for good and resets showDYK to false until a
        // response decides it.
        if (isNonConnectedDYK) {
            if (connectivity.isConnectionEnabled()) {
                isNonConnectedDYK = false;
                csAppSharedPreferences.setBooleanPreference(IS_NON_CONNECTED_DYK_SHARED_PREFERENCES_NAME, isNonConnectedDYK, null /*accId*/);
                if (showDYK) {
                    showDYK = false;
                    csAppSharedPreferences.setBooleanPreference(SHOWDYK_SHARED_PREFERENCES_NAME, showDYK, accountId);
                }
            } else {
                if (!showDYK) {
                    showDYK = true;
                    csAppSharedPreferences.setBooleanPreference(SHOWDYK_SHARED_PREFERENCES_NAME, showDYK, accountId);
                }
            }
        }
        // The marketplace check uses the account's PFM value and gates every fetch and the cache
        // purge below.
        isDYKSupportedMarketplace = deviceSettingManager.isDYKSupportedMarketplace(accountManager.getAmazonAccountPFM());
        if (isDYKSupportedMarketplace) {
            // A language change forces a full refetch regardless of age; otherwise one runs when
            // no timestamp exists (-1) or it is older than 14,400 s, e.g. stored 1,000 and now
            // 15,500 gives 14,500, which refetches.
            if (hasLanguageChanged()) {
                handleChanges();
            } else {
                long allDykLastUpdated = csAppSharedPreferences.getLongPreference(ALLDYK_UPDATED_SHARED_PREFERENCES_NAME, -1, accountId);
                long currentTime = System.currentTimeMillis() / 1000L;
                if (allDykLastUpdated == -1 || (currentTime - allDykLastUpdated) > ALL_DYK_UPDATE_DURATION_LIMIT) {
                    GetAllDYKSuggestionsAsyncCall();
                }
            }
            // Purge at most every 432,000 s (five days); -1 means no purge has ever been recorded.
            long dykLastCleanupCheck = csAppSharedPreferences.getLongPreference(DYK_LAST_CLEANUP_TIME_SHARED_PREFERENCES_NAME, -1, null);
            long currentTime = System.currentTimeMillis() / 1000L;
            if (dykLastCleanupCheck == -1 || (currentTime - dykLastCleanupCheck) > DYK_ACCOUNT_CLEANUP_CHECK_DURATION) {
                cleanDYKCacheAsync();
            }
        } else {
            // In an unsupported marketplace the stored flag is turned off, unless the device is
            // still in the never-connected state.
            if (!isNonConnectedDYK) {
                if (showDYK) {
                    showDYK = false;
                    csAppSharedPreferences.setBooleanPreference(SHOWDYK_SHARED_PREFERENCES_NAME, showDYK, accountId);
                }
            }
        }

        //Register to account related Intents
        getContext().registerReceiver(acctReceiver, acctReceiver.getIntentFilter(),
            "com.amazon.dcp.sso.permission.account.changed", null);
        // From here on, account broadcasts reach the onAccount callbacks below.
        acctReceiver.addListener(this);

        // Returning true reports a successful load even when no fetch was started.
        return true;
    }

    /**
     * Asynchronous call made to delete the DYK Cache table for accounts that have been removed locally.
     */
    private void cleanDYKCacheAsync() {
        // Runs off the calling thread because it queries accounts and drops tables.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Account IDs registered on the device; a table whose suffix is not in this set
                // belongs to a removed account.
                Set<String> currentAccountIdSet = mapAccountManager.getAccounts();
                Set<String> existingAccountIFromCacheTables = sqlLiteHelper.getAllDYKTables();
                if (existingAccountIFromCacheTables != null) {
                    for (String existingTableName : existingAccountIFromCacheTables) {
                        // the table name is a 4 character prefix followed by the account ID
                        String existingTableAccountId = existingTableName.substring(4);
                        // The placeholder table never matches a registered account, so it is
                        // explicitly kept.
                        if (!"NO_ACCOUNT".equals(existingTableAccountId)) {
                            // A removed account's table is cleared and its showDYK flag turned
                            // off, so a re-added account starts hidden until a response arrives.
                            if (!currentAccountIdSet.contains(existingTableAccountId)) {
                                sqlLiteHelper.cleanDYKTable(existingTableName);
                                csAppSharedPreferences.setBooleanPreference(SHOWDYK_SHARED_PREFERENCES_NAME, false, existingTableAccountId);
                            }
                        }
                    }
                }
                // The purge time is recorded even when no tables were found, which defers the next
                // check another five days.
                csAppSharedPreferences.setLongPreference(DYK_LAST_CLEANUP_TIME_SHARED_PREFERENCES_NAME, (System.currentTimeMillis() / 1000L), null);
                return null;
            }
        }.execute();
    }

    /**
     * Synchronized on the provider, the same monitor the handlers and handleChanges take, so a
     * query never reads a half-swapped cache or flag.
     */
    @Override
    public synchronized Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final MatrixCursor cur = new MatrixCursor(colsArr);
        // Either condition shows the single wifi message instead of cached content.
        if (!showDYK || isNonConnectedDYK) {
            cur.newRow().add(DYK_MESSAGE, context.getResources().getString(R.string.DYKWifiMsg));
        } else {
            // An empty previous app falls back to the global set.
            String prevApp = DYKUtils.getPreviousApp(context, ignorePrevAppList);
            if (TextUtils.isEmpty(prevApp)) {
                prevApp = GLOBAL_PREV_APP;
            }
            AppDYKSet prevDYKSet = sqlLiteHelper.getItems(prevApp);
            // With nothing cached the fetch runs synchronously on the caller's thread and the
            // cache is re-read; if offline or the call fails the set stays empty and the wifi
            // message is returned below.
            if (CSAppUtils.isEmpty(prevDYKSet.getDykItemList())) {
                GetDYKCall(prevApp);
                prevDYKSet = sqlLiteHelper.getItems(prevApp);
            } else {
                // Age in seconds of the cached set; at 3,601 s a background refresh starts, but
                // this query still returns the current cached items.
                final long updatedDuration = (System.currentTimeMillis() / 1000L) - prevDYKSet.getTimestamp();
                if (updatedDuration > APP_DYK_UPDATE_DURATION_LIMIT) {
                    GetDYKAsyncCall(prevApp);
                }
            }
            if (!CSAppUtils.isEmpty(prevDYKSet.getDykItemList())) {
                final List<DYKItem> dykList = prevDYKSet.getDykItemList();
                // Modifies the returned list in place: expired items are removed, stale ones
                // demoted, then it is sorted.
                reEvaluateDYKList(dykList);
                // Without the URI parameter the row count is unlimited; a non-numeric value makes
                // Integer.valueOf throw NumberFormatException.
                int maxDYKPages = Integer.MAX_VALUE;
                if (uri.getQueryParameter(MAX_DYK_PAGES_KEY) != null) {
                    maxDYKPages = Integer.valueOf(uri.getQueryParameter(MAX_DYK_PAGES_KEY));
                }
                for (final DYKItem dyk : dykList) {
                    cur.newRow().add(DYK_MESSAGE, dyk.getDykMessage());
                    // The check follows the add, so at least one row is emitted even for 0; with
                    // 3, rows one to three are added and the loop stops.
                    if (cur.getCount() >= maxDYKPages) {
                        break;
                    }
                }
            } else {
                // Reached when the cache is still empty or every item expired.
                Log.w(TAG, "No DYK messages returned. Showing wifi message");
                cur.newRow().add(DYK_MESSAGE, context.getResources().getString(R.string.DYKWifiMsg));
            }
        }
        return cur;
    }

    /**
     * The provider is read-only; every write operation throws.
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * No MIME type is declared for any URI.
     */
    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Full refresh, started only when connected; the language is captured now and recorded by the
     * handler only when a response is processed.
     */
    private void GetAllDYKSuggestionsAsyncCall() {
        if (connectivity.isConnectionEnabled()) {
            if(lastAllDYKAsyncResponseHandler != null) {
                // Cancelling makes the older handler ignore its response, so a late reply cannot
                // overwrite newer results.
                lastAllDYKAsyncResponseHandler.cancel();
            }
            String requestLanguage = getLanguage();
            lastAllDYKAsyncResponseHandler = new GetAllDYKResponseHandler(requestLanguage, this);
            // Request parameters come from the helper getters below; the account ID may be the
            // placeholder.
            HttpURLConnection connection = DYKUtils.getAllDYKURL(context, dykBasePath, requestLanguage,
                getDeviceName(), getOSVersion(), getMarketplaceId(), getDirectedId(), getDSN());

            new RESTAsyncTask<>(connection,
                HTTP_GET_METHOD, lastAllDYKAsyncResponseHandler, null).execute();
        }
    }

    /**
     * Background refresh of one app's set, cancelling any earlier per-app handler the same way.
     */
    private void GetDYKAsyncCall(final String prevApp) {
        if (connectivity.isConnectionEnabled()) {
            if(lastDYKAsyncResponseHandler != null) {
                lastDYKAsyncResponseHandler.cancel();
            }
            lastDYKAsyncResponseHandler = new GetDYKResponseHandler(prevApp, this);
            HttpURLConnection getDYKConnection = DYKUtils.getDYKURL(context, dykBasePath, prevApp,
                getLanguage(), getDeviceName(), getOSVersion(), getMarketplaceId(), getDirectedId(), getDSN());

            new RESTAsyncTask<>(getDYKConnection,
                HTTP_GET_METHOD, lastDYKAsyncResponseHandler, null).execute();
        }
    }

    /**
     * Blocking variant used by query; its handler is not stored, so it neither cancels nor can be
     * cancelled by the background requests.
     */
    private void GetDYKCall(final String prevApp) {
        if (connectivity.isConnectionEnabled()) {
            try {
                final HttpURLConnection getDYKConnection = DYKUtils.getDYKURL(context, dykBasePath, prevApp,
                    getLanguage(), getDeviceName(), getOSVersion(), getMarketplaceId(), getDirectedId(), getDSN());
                final RESTClient<Map<String, List<DYKItem>>> getDYKRestClient = new RESTClient<>();
                final GetDYKResponseHandler getDYKResponseHandler = new GetDYKResponseHandler(prevApp, this);
                getDYKRestClient.process(getDYKConnection, HTTP_GET_METHOD, getDYKResponseHandler);
            } catch (final IOException ioe) {
                // I/O failures are logged and swallowed; the caller then re-reads the still-empty
                // cache.
                Log.w(TAG, "Error while loading getDYK REST call:", ioe);
            }
        }
    }

    /**
     * Removes items whose nonzero expiry is before now, demotes items whose nonzero refresh time
     * has passed to priority 1, then sorts descending; priorities 5, 1, 3 become 5, 3, 1, and a
     * stale item of priority 5 drops to 1.
     */
    private void reEvaluateDYKList(final List<DYKItem> dykList) {
        final Iterator<DYKItem> dykIterator = dykList.iterator();
        while (dykIterator.hasNext()) {
            final DYKItem dyk = dykIterator.next();
            // Check for expired items.
            long currentTime = System.currentTimeMillis() / 1000L;
            // Strictly before now: an item expiring this very second is kept.
            if (dyk.getExpiryTime() != TIME_NEVER && dyk.getExpiryTime() < currentTime) {
                dykIterator.remove();
                continue;
            }
            // If refresh time has been passed then this item can be deprioritized.
            if (dyk.getRefreshTime() != TIME_NEVER && dyk.getRefreshTime() < currentTime) {
                dyk.setPriority(LOW_DYK_PRIORITY);
            }
        }
        // Sort the list by priority.
        Collections.sort(dykList, new Comparator<DYKItem>() {
            // Higher priority sorts first; Collections.sort is stable, so equal priorities keep
            // cache order.
            @Override
            public int compare(final DYKItem dyk1, final DYKItem dyk2) {
                if (dyk1.getPriority() > dyk2.getPriority()) {
                    return -1;
                } else if (dyk1.getPriority() < dyk2.getPriority()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    private String getLanguage() {
        // Compared with languageUsed to detect a language change.
        return localeUtilities.getPreferredLocale();
    }

    private String getDeviceName() {
        return deviceSettingManager.getDeviceName();
    }

    private String getOSVersion() {
        // Sent as the OS version parameter of each request.
        return Build.VERSION.INCREMENTAL;
    }

    private String getDSN() {
        // Sent as the device serial parameter of each request.
        return Build.SERIAL;
    }

    private String getMarketplaceId() {
        // The marketplace parameter is the account's PFM, the same value used for the marketplace
        // check.
        return accountManager.getAmazonAccountPFM();
    }

    private String getDirectedId() {
        // Sends the stored account ID, which is "NO_ACCOUNT" when none is registered.
        return accountId;
    }

    private boolean shouldShowDYK(final Boolean hideDYK) {
        // null or false for hideDyk shows messages, true hides them, and an unsupported
        // marketplace always hides.
        return (hideDYK == null || !hideDYK) && isDYKSupportedMarketplace;
    }

    /**
     * Reports no change while languageUsed is null, so a missing full fetch is handled by the
     * timestamp check instead.
     */
    private boolean hasLanguageChanged() {
        boolean languageChanged=false;
        if (languageUsed != null && !getLanguage().equals(languageUsed)) {
            Log.i(TAG, "The device language has changed since last REST call");
            languageChanged = true;
        }
        return languageChanged;
    }

    /**
     * Re-reads the account, binds a new cache helper, hides DYK and starts a full refetch, all
     * under the provider lock.
     */
    private void handleChanges() {
        Log.i(TAG, "Language/accountID/COR/Pfm has changed. Making an asynchronous 'GetAllDYK' REST call");
        accountId = accountManager.getAmazonAccount();
        //accountId can be null when no account has been registered, so set it to NO_ACCOUNT
        accountId = (accountId == null) ? "NO_ACCOUNT" : accountId;
        synchronized (this) {
            // Until a response arrives, queries return the wifi message; if offline no request
            // starts and the flag stays false.
            showDYK = false;
            sqlLiteHelper = new DYKSQLiteHelper(context, accountId);
            csAppSharedPreferences.setBooleanPreference(SHOWDYK_SHARED_PREFERENCES_NAME, false, accountId);
            GetAllDYKSuggestionsAsyncCall();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a language change acts here; other configuration changes are ignored.
        if(hasLanguageChanged()){
            handleChanges();
        }
    }

    @Override
    public void onAccountRemoved() {
        Log.i(TAG, "Content Provider onAccountRemoved");
        // Authentication is reset before refetching because the account behind requests changed.
        DYKUtils.resetAuthFactory(getContext());
        handleChanges();

    }

    @Override
    public void onAccountAdded() {
        Log.i(TAG, "Content Provider onAccountAdded");
        // Same reset-then-refetch sequence as on removal, now for the new account.
        DYKUtils.resetAuthFactory(getContext());
        handleChanges();
    }

    @Override
    public void onAccountSessionUserChanged() {
        Log.i(TAG, "Content Provider onAccountSessionUserChanged");
        // A switched session user also resets authentication before the refetch.
        DYKUtils.resetAuthFactory(getContext());
        handleChanges();
    }

    @Override
    public void onAccountCORPFMChanged() {
        Log.i(TAG, "Content Provider onAccountCORPFMChanged");
        // A COR/PFM change refetches without resetting authentication.
        handleChanges();
    }

    /**
     * Merges one app's response into the cache, then updates showDYK and the weblab tag for the
     * current account.
     */
    private class GetDYKResponseHandler implements RESTResponseHandler<Map<String, List<DYKItem>>> {

        private String prevApp;
        private boolean cancelled;
        private Object lock;
        /**
         * lock is the provider, so processing excludes query and handleChanges.
         */
        public GetDYKResponseHandler(String prevApp, Object lock) {
            this.prevApp = prevApp;
            this.cancelled = false;
            this.lock = lock;
        }

        @Override
        public Map<String, List<DYKItem>> handleResponse(final String responseAsString) {

            // The cancelled check happens under the lock, before any write.
            synchronized(lock) {
                if(cancelled) {
                    return null;
                }

                try {
                    final Map<String, List<DYKItem>> appSpecificMap;
                    final JSONObject getDYKResponse = new JSONObject(responseAsString);
                    // A missing "dyks" key throws JSONException, caught below, leaving cache and
                    // flags unchanged.
                    final JSONObject dyksWithTimestamps = (JSONObject) getDYKResponse.get(KEY_DYKS);
                    appSpecificMap = DYKUtils.convertJsonResponseToDYK(dyksWithTimestamps);
                    //pushing response to cache
                    if (appSpecificMap != null) {
                        // Ensure that both the required previous app and global keys have an entry.
                        if (appSpecificMap.get(prevApp) == null) {
                            appSpecificMap.put(prevApp, new ArrayList<DYKItem>());
                        }
                        if (appSpecificMap.get(GLOBAL_PREV_APP) == null) {
                            appSpecificMap.put(GLOBAL_PREV_APP, new ArrayList<DYKItem>());
                        }
                        // Merged into the existing cache, unlike the full refresh, which clears it
                        // first.
                        sqlLiteHelper.pushDYKItems(appSpecificMap);
                    }
                    final Boolean hideDYK = getDYKResponse.isNull(KEY_HIDE_DYK) ? null : (Boolean) getDYKResponse.get(KEY_HIDE_DYK);
                    // Updates the provider's field, which the next query reads.
                    showDYK = shouldShowDYK(hideDYK);
                    csAppSharedPreferences.setBooleanPreference(SHOWDYK_SHARED_PREFERENCES_NAME, showDYK, accountId);
                    final String weblabTag = getDYKResponse.isNull(KEY_WEBLAB_TAG) ? null : (String) getDYKResponse.get(KEY_WEBLAB_TAG);
                    // Stored even when null.
                    csAppSharedPreferences.setStringPreference(WEBLABTAG_SHARED_PREFERENCES_NAME, weblabTag, accountId);
                    return appSpecificMap;
                } catch (final JSONException jsone) {
                    Log.e(TAG, "Error while handling the REST response");
                }
            }
            // Returned after a JSON error, and nothing was written.
            return null;
        }

        /**
         * Used to ensure that this handler won't update the DYK cache even if it eventually gets
         * a REST response. Should be called to cancel this handler if you are going to fire a
         * more recent request.
         */
        public void cancel() {
            // Not synchronized; it takes effect only if set before the handler checks the flag
            // under the lock.
            this.cancelled = true;
        }
    }

    /**
     * Handles the full refresh: replaces the whole cache, records the fetch time and language,
     * then updates showDYK and the weblab tag.
     */
    private class GetAllDYKResponseHandler implements RESTResponseHandler<Map<String, List<DYKItem>>> {

        private String language;
        private boolean cancelled;
        private Object lock;
        public GetAllDYKResponseHandler(String language, Object lock) {
            this.language = language;
            this.cancelled = false;
            this.lock = lock;
        }

        @Override
        public synchronized Map<String, List<DYKItem>> handleResponse(final String responseAsString) {

            synchronized(lock) {
                if(cancelled) {
                    return null;
                }

                try {
                    final Map<String, List<DYKItem>> appSpecificMap;
                    final JSONObject getDYKResponse = new JSONObject(responseAsString);
                    final JSONObject dyksWithTimestamps = (JSONObject) getDYKResponse.get(KEY_DYKS);
                    appSpecificMap = DYKUtils.convertJsonResponseToDYK(dyksWithTimestamps);
                    //pushing response to cache
                    if (appSpecificMap != null) {
                        // Unlike the per-app handler, this clears the table before inserting.
                        sqlLiteHelper.clearAndPushDYKItems(appSpecificMap);
                    }
                    // Save the current time as the last updated time for the All DYK call.
                    csAppSharedPreferences.setLongPreference(ALLDYK_UPDATED_SHARED_PREFERENCES_NAME, (System.currentTimeMillis() / 1000L), accountId);
                    // Save the language used for this request.
                    languageUsed = language;
                    // Updating languageUsed here is what stops hasLanguageChanged from reporting
                    // the same change again.
                    csAppSharedPreferences.setStringPreference(DYK_LANGUAGE_SHARED_PREFERENCES_NAME, language, accountId);
                    // Hide DYK when there are no items, otherwise follow the service's hideDyk flag.
                    if (appSpecificMap == null || appSpecificMap.isEmpty()) {
                        // No items at all hides DYK regardless of hideDyk.
                        showDYK = false;
                    } else {
                        final Boolean hideDYK = getDYKResponse.isNull(KEY_HIDE_DYK) ? null : (Boolean) getDYKResponse.get(KEY_HIDE_DYK);
                        showDYK = shouldShowDYK(hideDYK);
                    }
                    Log.i(TAG, "handleResponse: set showDYK " + showDYK);
                    csAppSharedPreferences.setBooleanPreference(SHOWDYK_SHARED_PREFERENCES_NAME, showDYK, accountId);
                    final String weblabTag = getDYKResponse.isNull(KEY_WEBLAB_TAG) ? null : (String) getDYKResponse.get(KEY_WEBLAB_TAG);
                    csAppSharedPreferences.setStringPreference(WEBLABTAG_SHARED_PREFERENCES_NAME, weblabTag, accountId);
                    return appSpecificMap;
                } catch (final JSONException jsone) {
                    Log.e(TAG, "Error while handling the REST response");
                    // On a parse error no timestamp or language is recorded, so the next create
                    // retries the full fetch.
                    return null;
                }
            }
        }

        /**
         * Used to ensure that this handler won't update the DYK cache even if it eventually gets
         * a REST response. Should be called to cancel this handler if you are going to fire a
         * more recent request.
         */
        public void cancel() {
            // Same semantics as the per-app handler's cancel.
            this.cancelled = true;
        }
    }
}
