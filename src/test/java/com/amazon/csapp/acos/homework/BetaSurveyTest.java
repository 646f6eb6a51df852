/*
 * Drives the beta-survey (homework) feature end to end in Robolectric against a local
 * SurveyServer. setUp signs one account in, turns the beta program on, points the survey base URL
 * at the server and sends AsyncTasks to a single background thread. Each test starts the app or
 * delivers ADM broadcasts, then calls settle so that background tasks, main-looper messages and
 * the ADMService instances started meanwhile all finish before it asserts. newProcess resets the
 * manager's static pending count and ADM flag, so one test can act out several process starts. The
 * last two tests build the manager directly with its server read replaced, to check count parsing
 * and URL matching without the network.
 */
package com.amazon.csapp.acos.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.csapp.CSActivity;
import com.amazon.csapp.Host;
import com.amazon.csapp.R;
import com.amazon.csapp.acos.identity.AccountNotificationReceiver;
import com.amazon.csapp.acos.settings.DeviceSettingManagerImpl;
import com.amazon.csapp.adm.ADMReceiver;
import com.amazon.csapp.adm.ADMService;
import com.amazon.csapp.core.connectivity.EmulatorConnectivityChecker;
import com.amazon.csapp.core.settings.CustomerSettingsManagerImpl;
import com.amazon.csapp.core.utils.UtilitiesImpl;
import com.amazon.csapp.identity.AmazonAccountManagerTabletImpl;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.device.messaging.ADM;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.server.SurveyServer;

/** Beta surveys against the stand-in survey server, ADM and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BetaSurveyTest {
    /**
     * Account id that the server keys surveys and ADM registrations by; the registration test
     * compares the server's stored owner against it.
     */
    private static final String ACCOUNT = "amzn1.account.beta";
    /**
     * Setting whose value is the survey base URL; setUp points it at the local server and tearDown
     * clears it.
     */
    private static final String BASE_URL_KEY = "KindleSurvey.prod.ATVPDKIKX0DER";
    /**
     * A single thread runs every AsyncTask, so waiting on an empty task submitted later means
     * every earlier task has finished.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final Context app = RuntimeEnvironment.getApplication();
    private SurveyServer server;

    @Before
    public void setUp() throws Exception {
        server = SurveyServer.start();
        // AsyncTasks go to the background thread instead of Robolectric's paused executor, and
        // settle drains that thread.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Wi-Fi is reported as connected, so connectivity checks in the app see a network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MAPAccountManager.registerAccount(ACCOUNT, "US", "ATVPDKIKX0DER");
        // Beta program on; the URL-matching test turns it off to show that matching depends on it.
        SettingsCache.setValue("KindleSurvey.betaprogram", "true");
        SettingsCache.setValue(BASE_URL_KEY, SurveyServer.baseUrl());
        // Clears the statics with ADM marked unchecked, so the first start behaves like a fresh
        // process.
        newProcess(false);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        background.shutdownNow();
        MAPAccountManager.deregisterAllAccounts();
        SettingsCache.setValue("KindleSurvey.betaprogram", null);
        SettingsCache.setValue(BASE_URL_KEY, null);
        // Resets the statics again, so no later test inherits this test's pending count or ADM
        // flag.
        newProcess(false);
    }

    /** The homework statics start again, as in a new process; admChecked as if ADM had been checked. */
    private static void newProcess(boolean admChecked) throws Exception {
        // Static state survives between starts in one JVM, so without this a count fetched by an
        // earlier start would carry over to the next one.
        HomeworkAssignmentManagerImpl.setPendingHomeworkAssignmentCount(HomeworkAssignmentManager.PENDING_SURVEY_COUNT_NOT_KNOWN);
        // The ADM flag is a private static with no setter, so reflection writes it, with a null
        // target because the field is static.
        java.lang.reflect.Field adm = HomeworkAssignmentManagerImpl.class.getDeclaredField("isADMInitialized");
        adm.setAccessible(true);
        adm.set(null, admChecked);
    }

    /** Runs the background tasks, the main looper and the services started meanwhile, as a device does. */
    private void settle() throws Exception {
        // Six fixed rounds, not a loop until idle: work started in one round, such as a task that
        // posts to the main thread, which starts a service, which queues more work, finishes in a
        // later round.
        for (int i = 0; i < 6; i++) {
            // The wait returns only once every earlier background task has finished, because the
            // executor has one thread.
            background.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
            List<ServiceController<ADMService>> services = new ArrayList<>();
            Intent service;
            // Robolectric records startService calls instead of running them, so each recorded
            // intent is turned into an ADMService that is created and given onStartCommand with
            // flags 0 and start id 1.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                services.add(Robolectric.buildService(ADMService.class, service).create().startCommand(0, 1));
            }
            // Work that ADMService hands to an IntentService worker sits on a looper whose thread
            // is named IntentService[...]; idling those loopers runs that work here.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().startsWith("IntentService[")) {
                    shadowOf(looper).idle();
                }
            }
            // Each service is destroyed after its queued work has run, as a finished IntentService
            // would be.
            services.forEach(ServiceController::destroy);
        }
    }

    private CSActivity startApp(Intent intent) throws Exception {
        CSActivity activity = Host.start(intent).get();
        settle();
        return activity;
    }

    private void deviceSendsAdm(Intent intent) throws Exception {
        // setClassName makes the broadcast explicit, so it reaches ADMReceiver the way a platform
        // ADM delivery would.
        app.sendBroadcast(intent.setClassName(app, ADMReceiver.class.getName()));
        settle();
    }

    /** The web view asked for a URL starting with prefix, as its engine loads it: the page's body. */
    private String engineLoads(View root, String prefix) throws Exception {
        // Depth-first search for the AmazonWebView whose current URL starts with prefix;
        // String.valueOf turns a null URL into "null", which never matches a real prefix.
        if (root instanceof AmazonWebView && String.valueOf(((AmazonWebView) root).getUrl()).startsWith(prefix)) {
            // The platform WebView is the AmazonWebView's first child, and its WebViewClient is
            // what serves and finishes the page.
            WebView web = (WebView) ((ViewGroup) root).getChildAt(0);
            String url = ((AmazonWebView) root).getUrl();
            // Calling shouldInterceptRequest the way the engine would lets the app's client fetch
            // the page from the server itself; the response data is the page body.
            InputStream body = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url).getData();
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            settle();
            // After onPageFinished and a settle, the web view's container must be visible, which
            // shows the app reacted to the finished load.
            assertEquals(View.VISIBLE, ((View) root.getParent()).getVisibility());
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Otherwise the children are searched in order and the first body found is returned; null
        // means no matching view in this subtree.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            String body = engineLoads(((ViewGroup) root).getChildAt(i), prefix);
            if (body != null) {
                return body;
            }
        }
        return null;
    }

    private static View betaItem(CSActivity activity) {
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.landing_page_action_row);
        // The beta entry is taken to be the last child of the landing page's action row.
        return grid.getChildAt(grid.getChildCount() - 1);
    }

    @Test
    public void betaItemFollowsPendingSurveysAndOpensTheListThroughTheAuthenticatedConnection() throws Exception {
        // The server holds no surveys yet, so the beta item stays hidden after the first start.
        assertEquals(View.GONE, betaItem(startApp(Host.launcherIntent())).getVisibility());

        server.addSurvey(ACCOUNT, "7", "Reading light");
        // A survey now exists and the app restarts as a process that has already checked ADM, so
        // the pending count is fetched again and the item shows.
        newProcess(true);
        CSActivity activity = startApp(Host.launcherIntent());
        View item = betaItem(activity);
        assertEquals(View.VISIBLE, item.getVisibility());

        item.performClick();
        settle();
        // Clicking the item opens the survey list, loaded from the surveylinks endpoint with a
        // query string appended.
        String page = engineLoads(activity.findViewById(R.id.content), SurveyServer.baseUrl() + "/api/surveylinks?");
        // The list shows the survey's title as a link; the page text is the failure message.
        assertTrue(page, page.contains(">Reading light</a>"));
    }

    @Test
    public void admRegistrationIsSentOncePerNewIdAndUnregisterClearsIt() throws Exception {
        startApp(Host.launcherIntent());
        String id = new ADM(app).getRegistrationId();
        // The first start sends the device's ADM id to the server exactly once, registered to the
        // signed-in account.
        assertEquals(Collections.singletonList(id), server.registerCalls());
        assertEquals(ACCOUNT, server.registrations().get(id));

        deviceSendsAdm(new Intent(ADM.ACTION_REGISTRATION).putExtra(ADM.EXTRA_REGISTRATION_ID, id));
        // A repeated registration broadcast with the same id sends nothing new, so there is still
        // one call.
        assertEquals(1, server.registerCalls().size());
        // After an unregister broadcast the same id counts as new again and is sent a second time.
        deviceSendsAdm(new Intent(ADM.ACTION_REGISTRATION).putExtra(ADM.EXTRA_UNREGISTERED, id));
        deviceSendsAdm(new Intent(ADM.ACTION_REGISTRATION).putExtra(ADM.EXTRA_REGISTRATION_ID, id));
        assertEquals(Arrays.asList(id, id), server.registerCalls());
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensTheSurvey() throws Exception {
        newProcess(true);
        server.addSurvey(ACCOUNT, "7", "Reading light");
        String url = SurveyServer.baseUrl() + "/api/surveylinks/7";
        // An ADM push carries the survey's name and URL as extras.
        deviceSendsAdm(new Intent(ADM.ACTION_RECEIVE).putExtra("name", "Reading light").putExtra("url", url));

        // The push is expected to produce notification id 0.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(app.getString(R.string.NewHomeworkAssignment), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.NewHomeworkAssignmentMessage, "Reading light"),
                shadowOf(notification).getContentText());
        // The tap intent saved in the PendingIntent targets CSActivity; starting the app with it
        // loads the survey URL with a query appended.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CSActivity.class.getName(), tap.getComponent().getClassName());
        CSActivity activity = startApp(tap);
        assertTrue(engineLoads(activity.findViewById(R.id.content), url + "?").contains("<h1>Reading light</h1>"));
    }

    /**
     * Builds a real manager with its real collaborators, except that every server read returns
     * body, so parsing can be tested without a server; newProcess(true) clears the statics first.
     */
    private HomeworkAssignmentManagerImpl manager(final String body) throws Exception {
        newProcess(true);
        DeviceSettingManagerImpl settings = new DeviceSettingManagerImpl();
        return new HomeworkAssignmentManagerImpl(app, new UtilitiesImpl(app, settings),
                new EmulatorConnectivityChecker(app), new AccountNotificationReceiver(), settings,
                new CustomerSettingsManagerImpl(new AmazonAccountManagerTabletImpl(app))) {
            @Override
            String readResponseFromServer(String url, boolean isPost) {
                return body;
            }
        };
    }

    @Test
    public void pendingCountIsTheWholeBodyAsNumberElseUnknown() throws Exception {
        // Only an exact decimal body counts: letters, empty text, a leading space or a trailing
        // newline all give -1, which the test name calls unknown.
        String[] bodies = {"3", "0", "abc", "", " 3", "3\n"};
        int[] counts = {3, 0, -1, -1, -1, -1};
        for (int i = 0; i < bodies.length; i++) {
            // The task runs on this thread through doInBackground and its boxed result is
            // compared: body "3" gives 3, and " 3" gives -1.
            assertEquals(bodies[i], counts[i], (int) new CheckForPendingAssignmentsTask(manager(bodies[i]), null).doInBackground());
        }
    }

    @Test
    public void surveyUrlsAreThoseOfTheConfiguredSchemeHostAndSurveyPaths() throws Exception {
        HomeworkAssignmentManagerImpl manager = manager(null);
        String base = SurveyServer.baseUrl();
        // A path segment before /api/surveylinks, a subpath, a query and an upper-case scheme all
        // still match the configured base.
        String[] surveyUrls = {base + "/api/surveylinks", base + "/api/surveylinks/pendingCount",
                base + "/api/surveylinks/7?language=en_US", base + "/x/api/surveylinks", "HTTP://127.0.0.1:18083/api/surveylinks"};
        // Non-matches: another scheme, another host name, other endpoints, the singular
        // /help/api/surveylink, a relative path and a mailto link.
        String[] otherUrls = {"https://127.0.0.1:18083/api/surveylinks", "http://localhost:18083/api/surveylinks",
                base + "/api/adm/register/x", base + "/help/api/surveylink", "/api/surveylinks", "mailto:a@b.c"};
        for (String url : surveyUrls) {
            assertTrue(url, manager.isHomeworkAssignmentUrl(url));
        }
        for (String url : otherUrls) {
            assertFalse(url, manager.isHomeworkAssignmentUrl(url));
        }
        // With the beta program off even a plain survey URL fails to match; a new manager is built
        // after the setting changes.
        SettingsCache.setValue("KindleSurvey.betaprogram", "false");
        assertFalse(manager(null).isHomeworkAssignmentUrl(base + "/api/surveylinks"));
    }
}
