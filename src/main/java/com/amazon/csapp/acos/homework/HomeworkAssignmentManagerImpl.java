package com.amazon.csapp.acos.homework;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.amazon.csapp.acos.identity.AccountNotificationListener;
import com.amazon.csapp.acos.identity.AccountNotificationReceiver;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.settings.CustomerSettingsManager;
import com.amazon.csapp.core.settings.DeviceSettingManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.Utilities;
import com.amazon.device.messaging.ADM;
import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.MultipleAccountManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The pending count, the running task, the auth factory and the ADM flag are static. Any instances
 * share them.
 */
@Singleton
public class HomeworkAssignmentManagerImpl implements HomeworkAssignmentManager, AccountNotificationListener {
    /**
     * Tag used during logging
     */
    private static final String TAG = LogUtilities.getTag(HomeworkAssignmentManager.class);
    private final Context mContext;
    private final Utilities mUtilities;
    private final ConnectivityChecker mConnManager;
    /**
     * Filled only when homework is enabled. When it is disabled the list stays empty, so
     * isHomeworkAssignmentUrl always returns false.
     */
    private final ArrayList<Uri> mUrlsRequiringAuthentication = new ArrayList<Uri>();

    /**
     * Cached number of pending homework assignments. PENDING_SURVEY_COUNT_NOT_KNOWN means the count
     * is not known yet. Initial and default value will be PENDING_SURVEY_COUNT_NOT_KNOWN.
     */
    private static volatile int mPendingSurveyCount = PENDING_SURVEY_COUNT_NOT_KNOWN;

    /**
     * During the time when call to the backend is been done, we save it in this instance, so that multiple
     * calls to the background are prevented.
     */
    private static volatile CheckForPendingAssignmentsTask mPendingAssignmentTask = null;

    /**
     * Settings used to build the survey URLs and decide whether homework assignments are enabled.
     */
    private final CustomerSettingsManager csManager;
    private final DeviceSettingManager dsManager;

    /**
     * Instance used to create AuthenticationMethod, which will be used to create an
     * AuthenticatedURLConnection. This instance uses the primary account and ADP type
     */
    private static AuthenticationMethodFactory mAuthFactory = null;
    /**
     * Fixed at construction from the device setting; later changes to that setting are not picked
     * up.
     */
    private final boolean disabledHomeWork;

    /**
     * Request paths appended to the base survey URL
     */
    static final String PENDING_COUNT_REQUEST_PATH = "/api/surveylinks/pendingCount";
    private static final String SURVEY_LIST_REQUEST_PATH = "/api/surveylinks";

    /**
     * Key of the stored ADM registration ID
     */
    static final String ADM_REGISTRATION_ID = "Id";

    /**
     * Shared preference used to store values specific to the Homework Assignments control
     */
    static final String HOMEWORK_ASSIGNMENT_PREF = "HomeworkAssignments";

    /**
     * Flag that indicates whether ADM has already been initialized
     */
    private static boolean isADMInitialized = false;

    /**
     * Initializes mConn Manager used for network connections and the user's settings
     *
     * @param connManager instance of {@link ConnectivityChecker} used for network connections
     * @param deviceSettingManager instance of {@link DeviceSettingManager} used by preference settings
     */
    @Inject
    public HomeworkAssignmentManagerImpl(final Context context,
                                         final Utilities utilities,
                                         final ConnectivityChecker connManager,
                                         final AccountNotificationReceiver acctReceiver,
                                         final DeviceSettingManager deviceSettingManager,
                                         final CustomerSettingsManager customerSettingsManager) {
        mContext = context;
        mUtilities = utilities;
        mConnManager = connManager;
        dsManager = deviceSettingManager;
        csManager = customerSettingsManager;
        if (!dsManager.isHomeWorkAssignmentEnabled()) {// check if the control is disabled
            Log.d(TAG, "Homework assignment is not enabled");
            disabledHomeWork = true;
        } else {
            disabledHomeWork = false;
            // The match list is built once, from the domain and marketplace at construction time.
            // Later changes to either do not update it.
            mUrlsRequiringAuthentication.add(Uri.parse(getFullUrl(PENDING_COUNT_REQUEST_PATH)));
            mUrlsRequiringAuthentication.add(Uri.parse(getFullUrl(SURVEY_LIST_REQUEST_PATH)));
            // Register this instance to the receiver to reset account information on account changes
            acctReceiver.addListener(this);
            // Register for Push notification only once
            if (!isADMInitialized) {
                // The static flag makes the ADM check run once per process, even when more
                // instances are constructed.
                isADMInitialized = true;
                final ADM adm = new ADM(context);
                new ADMCheckTask(context, this, adm).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }
    }

    /**
     * Synchronized so that the authentication factory is not initialized more than once.
     */
    private synchronized void initializeAuthentication(final Context appContext) {
        // The factory is nulled by resetAuthMethod and by account changes. The next request then
        // builds it again for the current primary account of profile 0.
        if (mAuthFactory == null) {
            // Use the primary account, since home work assignments are associated with the primary
            final String primaryDeviceId = (new MultipleAccountManager(appContext)).getAccountForMapping
                    (MultipleAccountManager.PrimaryUserMappingType.createPrimaryMappingForProfile(0));
            mAuthFactory = new AuthenticationMethodFactory(appContext, primaryDeviceId);
        }
    }

    /**
     * Return full survey URL to connect to.
     *
     * @param path A static path specific to homework assignment URL
     * @return fullpath + user parameters.
     */
    String getFullUrl(final String path) {
        // Example: domain "d" and marketplace "m" give the key "KindleSurvey.d.m". The result is
        // the base URL for that key plus the path. In the emulator, dsn and deviceType are added
        // as a query string.
        final StringBuilder url = new StringBuilder();

        // Base URL setting key: KindleSurvey.{domain}.{marketplace}
        final String key =
                new StringBuilder("KindleSurvey").append(".").
                        append(dsManager.getHomeWorkDomain()).
                        append(".").append(csManager.getPreferredMarketplace()).toString();

        final String baseUrl = dsManager.getBaseSurveyUrl(key);

        url.append(baseUrl);
        url.append(path);

        if (mUtilities.inEmulator()) {
            url.append("?dsn=").append(mUtilities.getDeviceSerialNumber());
            url.append("&deviceType=");
            // When the deviceType property is empty, the fixed device type below is used instead.
            if (!mUtilities.getSystemProperty("deviceType").isEmpty()) {
                url.append(mUtilities.getSystemProperty("deviceType"));
            } else {
                Log.e(TAG, "Device type is empty appending default A2L2XAR79NB8LF for debugging in emulator mode");
                url.append("A2L2XAR79NB8LF");
            }
        } else {
            Log.d(TAG, "Emulator? " + mUtilities.inEmulator() + ", url : " + url.toString());
        }

        return url.toString();
    }

    @Override
    public String getHomeworkAssignmentsUrl() {
        return getFullUrl(SURVEY_LIST_REQUEST_PATH);
    }

    @Override
    public boolean isHomeworkAssignmentUrl(final String url) {
        final Uri inputUrl = Uri.parse(url);
        final String inputUrlScheme = inputUrl.getScheme();
        final String inputUrlHost = inputUrl.getHost();
        final String inputUrlPath = inputUrl.getPath();
        // URLs without scheme, host or path can't match a registered URL
        if (inputUrlScheme == null || inputUrlHost == null || inputUrlPath == null) {
            return false;
        }
        for (final Uri registeredUrl : mUrlsRequiringAuthentication) {
            if (inputUrlScheme.equalsIgnoreCase(registeredUrl.getScheme()) &&
                    inputUrlHost.equalsIgnoreCase(registeredUrl.getHost()) &&
                    inputUrlPath.contains(registeredUrl.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public HttpURLConnection getAuthenticatedHttpURLConnection(final String url)
            throws IOException {
        final Context appContext = this.mContext.getApplicationContext();
        final AuthenticationMethodFactory authFactory;
        synchronized (HomeworkAssignmentManagerImpl.class) {
            initializeAuthentication(appContext);
            authFactory = mAuthFactory;
        }

        HttpURLConnection conn = null;

        final URL inputUrl = new URL(url);
        // In the emulator a plain connection is opened with no authentication. The device is
        // identified only by the query parameters from getFullUrl.
        if (mUtilities.inEmulator()) {
            Log.d(TAG, "getAuthenticatedHttpURLConnection Its emulator:" + inputUrl);
            conn = (HttpURLConnection) inputUrl.openConnection();
        } else {
            Log.d(TAG, "getAuthenticatedHttpURLConnection authenticating and attaching dsn and devicetype:" + inputUrl);
            // A new AuthenticationMethod is created for every request
            final AuthenticationMethod httpMethod = authFactory.newAuthenticationMethod(AuthenticationType.ADPAuthenticator);
            conn = AuthenticatedURLConnection.openConnection(inputUrl, httpMethod);
        }
        return conn;
    }

    @Override
    public void resetAuthMethod() {
        // The next getAuthenticatedHttpURLConnection call rebuilds the factory.
        synchronized (HomeworkAssignmentManagerImpl.class) {
            mAuthFactory = null;
        }
    }

    @Override
    public void recordADMRegistration(String id) {
        // Only send the ID to the server when it differs from the stored one
        final SharedPreferences pref =
                mContext.getSharedPreferences(HOMEWORK_ASSIGNMENT_PREF, Context.MODE_PRIVATE);
        // An ID equal to the stored one queues nothing. Otherwise one registration request is
        // queued on the serial executor.
        if (!pref.getString(ADM_REGISTRATION_ID, "").equals(id)) {
            // Sending info to the server happens in the background
            new RegistrationTask(this)
                    .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new RegistrationTask.RegistrationEvent(id, true));
        }
    }

    /** Stores the ID the server has accepted. */
    void storeADMRegistration(final String id) {
        mContext.getSharedPreferences(HOMEWORK_ASSIGNMENT_PREF, Context.MODE_PRIVATE).edit()
                .putString(ADM_REGISTRATION_ID, id).commit();
    }

    @Override
    public void recordADMDeregistration(String id) {
        final SharedPreferences pref =
                mContext.getSharedPreferences(HOMEWORK_ASSIGNMENT_PREF, Context.MODE_PRIVATE);
        // Atomically remove the value from the shared pref.
        synchronized (pref) {
            // Deregistration only clears the stored ID locally. No server request is sent from
            // here.
            final SharedPreferences.Editor editor = pref.edit();
            editor.putString(HomeworkAssignmentManagerImpl.ADM_REGISTRATION_ID, "");
            editor.commit();
        }
    }

    /**
     * Issues an HTTP REQUEST using the supplied URL and reads the response into a StringBuilder.
     * Using this method with the {@link #getAuthenticatedHttpURLConnection(String)} enables
     * the instance to perform authenticated requests on the cloud using the primary account's credentials.
     * @param url Authenticated URL on the cloud.
     * @param isPost used to identify if this a posted based request or a get request
     * @return A string buffer of the server content
     * @throws IOException Generates Exception if response from the server cannot be read.
     */
    String readResponseFromServer(final String url, final boolean isPost) throws IOException {
        Log.d(TAG, "readResponseFromServer url :" + url + " , isPost :" + isPost);
        // This call does blocking network I/O. On the main thread it fails at once with
        // IllegalStateException.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Calling readResponseFromServer on UI Thread");
        }
        final StringBuilder buffer = new StringBuilder();
        // Being offline is reported as IOException, the same as a failed request.
        // CheckForPendingAssignmentsTask turns it into an unknown count.
        if (!mConnManager.isConnectionEnabled()) {
            throw new IOException("Not connected to network. url : " + url);
        }
        InputStream connInputStream = null;
        HttpURLConnection conn = null;
        try {
            conn = getAuthenticatedHttpURLConnection(url);
            // POST is sent with no body. Caches are turned off so every POST reaches the server.
            if (isPost) {
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
            }
            conn.connect();
            connInputStream = conn.getInputStream();

            final InputStreamReader inputStream = new InputStreamReader(connInputStream);

            // The body is read in chunks of up to 1024 chars until end of stream, decoded with the
            // platform default charset.
            final char[] charbuff = new char[1024];
            int count = inputStream.read(charbuff);
            while (count != -1) {
                buffer.append(charbuff, 0, count);
                count = inputStream.read(charbuff);
            }
        } catch (IOException ioEx) {
            // The exception is logged and rethrown. In every case, finally closes the stream and
            // disconnects the connection.
            Log.e(TAG, "IOException while reading response from server url : " + url, ioEx);
            throw ioEx;
        } finally {
            if (connInputStream != null) {
                try {
                    connInputStream.close();
                } catch (IOException ioEx) {
                    Log.e(TAG, "Failed to close inputstream url:" + url, ioEx);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return buffer.toString();
    }

    @Override
    public int checkForPendingHomeworkAssignments(
            final HomeworkAssignmentChangeCallback caller) {
        int numberOfPendingSurveys = HomeworkAssignmentManagerImpl.PENDING_SURVEY_COUNT_NOT_KNOWN;
        boolean isConnected = mConnManager.isConnectionEnabled();
        // When offline or disabled the result is 0, not -1, so callers see no assignments rather
        // than an unknown count.
        if (isConnected && !isHomeWorkAssignmentDisabled()) {
            // Locks on the class because the state it guards is static. This keeps at most one
            // background task started at a time.
            synchronized (HomeworkAssignmentManagerImpl.class) {
                // A known cached count is returned right away. An unknown count starts the task,
                // or hands the caller to the running one, and returns -1.
                if (mPendingSurveyCount == PENDING_SURVEY_COUNT_NOT_KNOWN) {
                    if (mPendingAssignmentTask == null) { // only one instance of the background task.
                        mPendingAssignmentTask = new CheckForPendingAssignmentsTask(this, caller);
                        mPendingAssignmentTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    } else if (caller != null) {
                        // A later non-null caller replaces the earlier callback, so only the last
                        // one is notified. A null caller keeps the existing callback.
                        mPendingAssignmentTask.setCallback(caller);
                    }
                    Log.d(TAG, "Outstanding request for pending assignments. Setting count to default "
                            + numberOfPendingSurveys);
                    return numberOfPendingSurveys;
                }
            }
            Log.d(TAG, "Pending Homework Assignments for device are : " + mPendingSurveyCount);
            numberOfPendingSurveys = mPendingSurveyCount;
        } else {
            Log.d(TAG, "connection manager ( isConnected? "+isConnected+", disabled? "+isHomeWorkAssignmentDisabled()+")");
            numberOfPendingSurveys = 0;// tell the caller there are no homework assignments for us
        }
        return numberOfPendingSurveys;
    }

    /**
     * Sets the pending homework assignment count which was retrieved from Cloud
     * @param pendingHomeworkAssignmentCount Count of pending homework assignments on the cloud.
     */
    static void setPendingHomeworkAssignmentCount (final int pendingHomeworkAssignmentCount) {
        mPendingSurveyCount = pendingHomeworkAssignmentCount;
        // Clearing the task slot lets the next check start a new task.
        mPendingAssignmentTask = null;
    }

    @Override
    public void resetPendingHomeworkAssignmentCount() {
        setPendingHomeworkAssignmentCount(HomeworkAssignmentManagerImpl.PENDING_SURVEY_COUNT_NOT_KNOWN);
    }

    /**
     * Returns the number of Pending Homework Assignments on the cloud
     * @return Pending Homework Assignment Count
     */
    static int getPendingHomeworkAssignmentCount () {
        return mPendingSurveyCount;
    }

    @Override
    public void onAccountRemoved() {
        resetAccountInfo();
    }

    @Override
    public void onAccountAdded() {
        resetAccountInfo();
    }

    @Override
    public void onAccountSessionUserChanged() {
        resetAccountInfo();
    }

    @Override
    public void onAccountCORPFMChanged() {
        resetAccountInfo();
    }

    /**
     * Resets the instance to initial state for the account related objects
     */
    private void resetAccountInfo() {
        // Forces the next check to fetch the count again and the next request to authenticate for
        // the new account.
        mPendingSurveyCount = PENDING_SURVEY_COUNT_NOT_KNOWN;
        synchronized (HomeworkAssignmentManagerImpl.class) {
            mAuthFactory = null;
        }
    }

    @Override
    public boolean isHomeWorkAssignmentDisabled(){
        return disabledHomeWork;
    }
}
