/*
 * Tests the app's web pages: how deep links and intent extras pick a URL, the cookies set for each
 * load, which links stay in the engine, offline handling with the no-Wi-Fi dialog, error dialogs,
 * preloading, the file chooser and the JavaScript bridge named WebViewJSHandler. AsyncTask work
 * goes to a paused executor, and settle runs it and the main looper in turn until both rest. Pages
 * load nothing by themselves, so loaded tells the engine's client that a load has finished. The
 * @After step resets static state, so tests do not see each other's accounts, demo mode, metrics
 * or settings.
 */
package com.amazon.csapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.dialog.AmazonNoWifiDialog;
import amazon.widget.NavigationPane;
import amazon.widget.NavigationPaneMenuItem;
import amazon.widget.SidePanelLayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.customviews.CSAppLandingFragment;
import com.amazon.csapp.customviews.CSAppWebView;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.kor.demo.lib.DemoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Web pages from deep links and the side menu, their cookies, links, errors and the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    // The loopback device file puts the website on this machine.
    private static final String SITE = "https://127.0.0.1";
    /**
     * Background tasks queue here instead of running at once, and tests run them only through
     * settle.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void holdBackgroundWork() {
        // Set before each test creates its activity, so the activity's tasks never reach the
        // default executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void reset() {
        // Drops queued tasks and resets static state that lives on across tests in the same JVM:
        // accounts, the demo flag, recorded metric events and cached settings.
        background.shutdownNow();
        MAPAccountManager.deregisterAllAccounts();
        DemoManager.setDemoMode(false);
        AndroidMetricsFactoryImpl.getInstance(null).clearRecordedEvents();
        SettingsCache.clear();
    }

    /** Runs the background tasks (cookie load, preload check) and the main looper until both rest. */
    private void settle() {
        // Loops because idling can queue background tasks, and background tasks can post to the
        // main looper. It stops after an idle that is followed by a runAll that ran nothing.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    private ActivityController<CSActivity> start(Intent intent) {
        // Host.start takes the activity to the resumed state, and settle then runs the work that
        // starting queued.
        final ActivityController<CSActivity> controller = Host.start(intent);
        settle();
        return controller;
    }

    private static Intent deepLink(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("csapp://help?" + query))
                .setClassName("com.amazon.csapp", CSActivity.class.getName());
    }

    private static Intent extras(String... pairs) {
        // Arguments are key and value in turn; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        final Intent intent = new Intent().setClassName("com.amazon.csapp", CSActivity.class.getName());
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        return intent;
    }

    /**
     * Collects the web views in content in child order; page() treats the last one as the newest
     * and gives null when there are none.
     */
    private static List<CSAppWebView> pages(Activity activity) {
        final ViewGroup content = activity.findViewById(R.id.content);
        final List<CSAppWebView> pages = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof CSAppWebView) {
                pages.add((CSAppWebView) content.getChildAt(i));
            }
        }
        return pages;
    }

    private static CSAppWebView page(Activity activity) {
        final List<CSAppWebView> pages = pages(activity);
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** The android.webkit view inside the web-engine stand-in. */
    private static WebView engine(CSAppWebView page) {
        // The engine is the first child of the page's first child.
        return (WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
    }

    private static String url(CSAppWebView page) {
        // This is the URL last given to loadUrl as recorded by the shadow, not a URL the engine
        // reached by itself.
        return shadowOf(engine(page)).getLastLoadedUrl();
    }

    /** The engine reports that the newest page has loaded. */
    private CSAppWebView loaded(Activity activity) {
        final CSAppWebView page = page(activity);
        final WebView web = engine(page);
        // Calls onPageFinished by hand with the last loaded URL, then settles, so the work that
        // follows a finished load has run.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        settle();
        return page;
    }

    private void clickMenu(Activity activity, int itemId) {
        // Items are matched by menu item id, not by position. Every matching row is clicked with a
        // null view, and settle then runs what the click started.
        final NavigationPane pane = (NavigationPane) ((SidePanelLayout) activity.findViewById(R.id.main_layout))
                .getLeftPanel().getContent();
        for (int i = 0; i < pane.getCount(); i++) {
            if (((NavigationPaneMenuItem) pane.getItemAtPosition(i)).getItemId() == itemId) {
                pane.performItemClick(null, i, i);
            }
        }
        settle();
    }

    /** Mobile data off; Wi-Fi on or off. */
    private static void network(boolean wifi) {
        final ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets each type's NetworkInfo in the shadow ConnectivityManager, marking it connected
        // only for Wi-Fi and only when wifi is true.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            final boolean on = wifi && type == ConnectivityManager.TYPE_WIFI;
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Recorded metric events as "source|Message". */
    private static List<String> events() {
        final List<String> events = new ArrayList<>();
        for (MetricEvent event : AndroidMetricsFactoryImpl.getInstance(null).getRecordedEvents()) {
            // Events with no Message string give "null" in the text, as in "FEEDBACK_SUBMIT|null".
            events.add(event.getSource() + "|" + event.getStrings().get("Message"));
        }
        return events;
    }

    private static String latestAlertTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void job1DeepLinkIntoRunningAppClearsHistoryOpensTargetAndRecordsStart() {
        // The app is already running when an intent with extras arrives: app name Mail and target
        // TutorialSilkPage.
        final ActivityController<CSActivity> app = start(Host.launcherIntent());
        app.newIntent(extras("ApplicationName", "Mail", "ApplicationVersion", "2",
                "ApplicationHelpContext", "TutorialSilkPage", "QueryData", "wifi"));
        settle();
        final CSAppWebView page = loaded(app.get());

        // Each page URL in these tests ends with language=en_US, added after any page-specific
        // query.
        assertEquals(SITE + "/help/tutorials/silk?language=en_US", url(page));
        // The new page is the only history entry, since previous is null, so the earlier landing
        // entry was cleared.
        assertSame(page, app.get().history.get());
        assertNull(app.get().history.getPrevious());
        assertTrue(events().containsAll(Arrays.asList("TARGET:TutorialSilkPage|Mail", "APPNAME:Mail|null")));
    }

    @Test
    public void job2ContactUsAndFeedbackCarryTheIssueAndDemoModeRefusesThem() {
        // IssueSelection turns into the initialIssue parameter, placed before language, and the
        // same holds for a later intent with extras.
        final ActivityController<CSActivity> app =
                start(deepLink("ApplicationHelpContext=ContactUsPage&IssueSelection=billing"));
        assertEquals(SITE + "/help/contact-us?initialIssue=billing&language=en_US", url(loaded(app.get())));
        app.newIntent(extras("ApplicationHelpContext", "FeedbackPage", "IssueSelection", "screen"));
        settle();
        assertEquals(SITE + "/help/feedback?initialIssue=screen&language=en_US", url(loaded(app.get())));

        // Demo mode is read when the activity's graph is built.
        DemoManager.setDemoMode(true);
        final CSActivity demo = start(Host.launcherIntent()).get();
        // In demo mode, the contact and feedback menu items show a no-Wi-Fi dialog instead of
        // opening a page. History stays on landing, and no web page is created.
        for (int item : new int[] {R.id.side_menu_contact_us, R.id.side_menu_feedback}) {
            // Clears the latest dialog, so each check sees only the dialog that its own click
            // opened.
            ShadowDialog.reset();
            clickMenu(demo, item);
            assertTrue(ShadowDialog.getLatestDialog() instanceof AmazonNoWifiDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertTrue(demo.history.get() instanceof CSAppLandingFragment);
        assertTrue(pages(demo).isEmpty());
    }

    @Test
    public void job3NumericTargetOpensUserGuideNode() {
        // An all-digit target is taken as a guide node id: 4711 gives
        // /help/guide/node?nodeId=4711.
        final CSActivity activity = start(extras("ApplicationHelpContext", "4711")).get();
        assertEquals(SITE + "/help/guide/node?nodeId=4711&language=en_US", url(loaded(activity)));
    }

    @Test
    public void job4EachLoadCarriesAccountLocaleAppAndDeviceCookies() {
        // The two cookie strings given at registration belong to this account, one for session-id
        // and one for at-main.
        MAPAccountManager.registerAccount("amzn1.account.A", "US", "ATVPDKIKX0DER",
                "session-id=s1; path=/; secure;", "at-main=t1; path=/; secure;");
        final CSAppWebView page = loaded(start(deepLink("ApplicationHelpContext=OnlineHelpPage")).get());

        // The loaded URL's cookies must hold the account's cookies plus the locale, app id and
        // device serial cookies. For the last two only the name and opening quote are checked.
        final String cookies = CookieManager.getInstance().getCookie(url(page));
        for (String cookie : new String[] {"session-id=s1", "at-main=t1", "lc-help=\"en_US\"", "amzn-csapp-id=\"",
                "device-dsn=\""}) {
            assertTrue(cookies, cookies.contains(cookie));
        }
        // Only the "at-" cookies keep their secure flag.
        final String plain = CookieManager.getInstance().getCookie("http://127.0.0.1/");
        // session-id reaches a plain http URL while at-main does not, so the two cookies keep
        // different secure flags.
        assertTrue(plain.contains("session-id=s1") && !plain.contains("at-main"));
    }

    @Test
    public void job5WhitelistedLinksStayInsideOthersGoToBrowserMailtoIsIgnored() {
        final CSActivity activity = start(deepLink("ApplicationHelpContext=OnlineHelpPage")).get();
        final CSAppWebView page = loaded(activity);
        final WebView web = engine(page);
        final WebViewClient client = shadowOf(web).getWebViewClient();
        final ShadowActivity shadow = shadowOf(activity);

        // A site path on the allowed list is overridden but loaded in the same engine with
        // language added, and no activity starts.
        assertTrue(client.shouldOverrideUrlLoading(web, SITE + "/help/guide/wifi"));
        assertEquals(SITE + "/help/guide/wifi?language=en_US", url(page));
        assertNull(shadow.getNextStartedActivity());

        // Another path on the same host and a different host both start a browser intent with the
        // URL unchanged. getNextStartedActivity takes the intent off the queue, so each pass
        // checks only its own.
        for (String outside : new String[] {SITE + "/gp/orders", "https://www.example.org/help/x"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, outside));
            final Intent browser = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(outside, browser.getDataString());
        }

        // A mailto link returns true but starts nothing and leaves the page as it was.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.org"));
        assertNull(shadow.getNextStartedActivity());
        assertEquals(SITE + "/help/guide/wifi?language=en_US", url(page));
    }

    @Test
    public void job6OfflineDeepLinkIsParkedAndReplayedOrCancelledToLanding() {
        // Offline, a deep link shows the no-Wi-Fi dialog and creates no page, so the request
        // waits.
        network(false);
        final ActivityController<CSActivity> app = start(deepLink("ApplicationHelpContext=FeedbackPage"));
        final Dialog noWifi = ShadowDialog.getLatestDialog();
        assertTrue(noWifi instanceof AmazonNoWifiDialog && noWifi.isShowing());
        assertNull(page(app.get()));

        // A second offline deep link: cancelling once Wi-Fi is back opens the one just asked for.
        final ActivityController<CSActivity> twice = start(deepLink("ApplicationHelpContext=FeedbackPage"));
        // A newer deep link arrives while the first waits and takes its place as the request to
        // open.
        twice.newIntent(deepLink("ApplicationHelpContext=ContactUsPage&IssueSelection=billing"));
        network(true);
        // Cancelling the dialog once Wi-Fi is back opens the waiting request instead of going to
        // landing.
        ShadowDialog.getLatestDialog().cancel();
        settle();
        assertEquals(SITE + "/help/contact-us?initialIssue=billing&language=en_US", url(page(twice.get())));
        network(false);

        // With Wi-Fi back, pausing and resuming the first activity dismisses its dialog and opens
        // the waiting FeedbackPage link without any query.
        network(true);
        app.pause().resume();
        settle();
        assertFalse(noWifi.isShowing());
        assertEquals(SITE + "/help/feedback?language=en_US", url(page(app.get())));

        network(false);
        // Cancelling while still offline drops the request: the activity stays on landing with no
        // web page.
        final CSActivity other = start(deepLink("ApplicationHelpContext=FeedbackPage")).get();
        ShadowDialog.getLatestDialog().cancel();
        settle();
        assertTrue(other.history.get() instanceof CSAppLandingFragment);
        assertNull(page(other));
    }

    @Test
    public void job12TargetWithoutUrlResourceLoadsTheNamedPageOrTheOfflineLandingPage() throws Exception {
        // A target with no URL resource loads the site path named after the target. The bridge's
        // getLinkURL gives the same URL without the language parameter.
        final CSActivity named = start(extras("ApplicationHelpContext", "BatteryTipsPage")).get();
        assertEquals(SITE + "/BatteryTipsPage?language=en_US", url(loaded(named)));
        assertEquals(SITE + "/BatteryTipsPage", ((JSHandler) shadowOf(engine(page(named)))
                .getJavascriptInterface("WebViewJSHandler")).getLinkURL("BatteryTipsPage"));

        final CSActivity mistaken = start(extras("ApplicationHelpContext", "bad target!")).get();
        final Uri landing = Uri.parse(url(page(mistaken)));
        assertEquals("file", landing.getScheme());
        assertTrue(landing.getPath(), landing.getPath().startsWith("/android_asset/"));
        // The asset is read directly by its path after /android_asset/, so its content can be
        // checked without any engine.
        try (java.io.InputStream in = mistaken.getAssets().open(landing.getPath().substring("/android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains(mistaken.getString(R.string.AppLandingPageTitle)));
        }
    }

    @Test
    public void job7LoadAndSslErrorsShowDialogsAndPreloadRunsOnWifiOnly() {
        // Started without network(true), the launcher start creates no web pages, so nothing is
        // preloaded.
        final CSActivity mobile = start(Host.launcherIntent()).get();
        assertTrue(pages(mobile).isEmpty());

        final CSAppWebView page = loaded(start(deepLink("ApplicationHelpContext=OnlineHelpPage")).get());
        final WebView web = engine(page);
        // A host-lookup error shows the page-load-failure alert and replaces the page with loaded
        // data that holds the try-again caption.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host",
                SITE + "/help/guide");
        assertEquals(page.getContext().getString(R.string.PageLoadFailureDialogueTitle), latestAlertTitle());
        assertTrue(shadowOf(web).getLastLoadData().data
                .contains(page.getContext().getString(R.string.KindleConnectTryAgainButtonCaption)));

        // An SSL error shows its own alert, identified here by its title.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler(),
                new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "c", "d"), SITE + "/help/guide"));
        assertEquals(page.getContext().getString(R.string.ssl_error_title), latestAlertTitle());

        network(true);
        // On Wi-Fi, the launcher start preloads the contact-us, feedback and guide pages; they are
        // compared as sets, so their order is not checked.
        final CSActivity wifi = start(Host.launcherIntent()).get();
        final List<String> preloaded = new ArrayList<>();
        for (CSAppWebView each : pages(wifi)) {
            preloaded.add(url(each));
        }
        assertEquals(new HashSet<>(Arrays.asList(SITE + "/help/contact-us?language=en_US",
                SITE + "/help/feedback?language=en_US", SITE + "/help/guide?language=en_US")),
                new HashSet<>(preloaded));
    }

    @Test
    public void job8SideMenuOpensUserManualContactUsAndFeedback() {
        final CSActivity activity = start(Host.launcherIntent()).get();
        // The item ids and paths are parallel arrays. Each click opens its page, which becomes the
        // current history entry.
        final int[] items = {R.id.side_menu_user_manual, R.id.side_menu_contact_us, R.id.side_menu_feedback};
        final String[] paths = {"/help/guide", "/help/contact-us", "/help/feedback"};
        for (int i = 0; i < items.length; i++) {
            clickMenu(activity, items[i]);
            final CSAppWebView page = loaded(activity);
            assertEquals(SITE + paths[i] + "?language=en_US", url(page));
            assertSame(page, activity.history.get());
        }
    }

    @Test
    public void job9FileChooserGoesOutWithCode3AndAnswersThePage() {
        final CSActivity activity = start(deepLink("ApplicationHelpContext=FeedbackPage")).get();
        final WebView web = engine(loaded(activity));
        final List<Uri[]> answers = new ArrayList<>();
        final Uri picked = Uri.parse("content://media/external/images/1");

        for (int resultCode : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // Each round opens a new chooser, with answers::add as the callback that receives the
            // chosen files.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, new ImageChooserParams());
            final ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(CSActivity.FILECHOOSER_RESULTCODE, request.requestCode);
            final Intent content = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
            assertEquals("image/*", content.getType());
            shadowOf(activity).receiveResult(request.intent, resultCode,
                    resultCode == Activity.RESULT_OK ? new Intent().setData(picked) : null);
        }
        assertEquals(2, answers.size());
        assertEquals(Arrays.asList(picked), Arrays.asList(answers.get(0)));
        assertNull(answers.get(1));
    }

    private static final class ImageChooserParams extends WebChromeClient.FileChooserParams {
        public int getMode() {
            return MODE_OPEN;
        }

        public String[] getAcceptTypes() {
            return new String[] {"image/png"};
        }

        public boolean isCaptureEnabled() {
            return false;
        }

        public CharSequence getTitle() {
            return null;
        }

        public String getFilenameHint() {
            return null;
        }

        public Intent createIntent() {
            return null;
        }
    }

    @Test
    public void job10JsBridgeAnswersAsAPageCallsIt() throws Exception {
        MAPAccountManager.registerAccount("amzn1.account.B", "US", "ATVPDKIKX0DER");
        final CSActivity activity = start(deepLink("ApplicationHelpContext=FeedbackPage")).get();
        final CSAppWebView page = loaded(activity);
        final WebView web = engine(page);
        final JSHandler js = (JSHandler) shadowOf(web).getJavascriptInterface("WebViewJSHandler");

        // With no service for the log-upload action, sendLogs starts nothing.
        js.sendLogs();
        assertNull(shadowOf(activity).getNextStartedService());
        // A log manager on the device answers both actions.
        final ComponentName logManager = new ComponentName("test.logs", "test.logs.UploadService");
        // One filter with both actions is added for a test service. After that, each sendLogs call
        // starts two services: the log upload, then the crash upload sent to that component.
        final IntentFilter actions = new IntentFilter("com.amazon.device.logmanager.UPLOAD_LOGS");
        actions.addAction("ACTION_UPLOAD_CRASHES_PULL");
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(logManager);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(logManager, actions);
        js.sendLogs();
        js.sendLogs(true);
        // The call without an argument gives a location flag of false, and the call with true
        // gives true. The getBooleanExtra default is the opposite value, so a missing extra fails.
        // Both intents of a call share a tag of the form CSApp- followed by digits.
        for (boolean location : new boolean[] {false, true}) {
            final Intent logs = shadowOf(activity).getNextStartedService();
            assertEquals("com.amazon.device.logmanager.UPLOAD_LOGS", logs.getAction());
            assertEquals(location, logs.getBooleanExtra("SHOULD_UPLOAD_LOCATION_LOGS", !location));
            final String tag = logs.getStringExtra("UPLOAD_REASON_KEY");
            assertTrue(tag, tag.matches("CSApp-\\d+"));
            final Intent crashes = shadowOf(activity).getNextStartedService();
            assertEquals("ACTION_UPLOAD_CRASHES_PULL", crashes.getAction());
            assertEquals(logManager, crashes.getComponent());
            assertEquals(tag, crashes.getStringExtra("ACTION_UPLOAD_CRASHES_UPLOAD_REASON_KEY"));
        }

        // getLinkURL maps page names to site URLs without language, and gives null for an unknown
        // name.
        assertEquals(SITE + "/help/contact-us", js.getLinkURL("ContactUsPage"));
        assertNull(js.getLinkURL("no such page"));

        // getFeedbackDetails returns a JSON array of objects that each have a name and a value.
        final JSONArray details = new JSONArray(js.getFeedbackDetails());
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < details.length(); i++) {
            names.add(details.getJSONObject(i).getString("name"));
        }
        // Every detail but the error one, in the resource's order.
        final List<String> ordered = new ArrayList<>(Arrays.asList(
                activity.getResources().getStringArray(R.array.orderedFeedbackDetails)));
        ordered.remove(activity.getString(R.string.feedbackDetailsError));
        assertEquals(ordered, names);
        assertEquals("amzn1.account.B", details.getJSONObject(names.indexOf(
                activity.getString(R.string.feedbackDetailsAccountDirectedId))).getString("value"));
        // WPA only when the joined network's saved configuration has key management other than NONE.
        final WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Each round sets the supplicant state to COMPLETED and the network id to the one
        // addNetwork returned, so the details see a joined network with that configuration.
        for (boolean open : new boolean[] {true, false}) {
            final WifiConfiguration config = new WifiConfiguration();
            config.allowedKeyManagement.set(open ? WifiConfiguration.KeyMgmt.NONE : WifiConfiguration.KeyMgmt.WPA_PSK);
            final WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            shadowOf(info).setNetworkId(wifi.addNetwork(config));
            shadowOf(wifi).setConnectionInfo(info);
            assertEquals(Boolean.toString(!open), new JSONArray(js.getFeedbackDetails()).getJSONObject(
                    names.indexOf(activity.getString(R.string.feedbackDetailsWifiWPA))).getString("value"));
        }

        // The values set through the bridge show up as quoted beta_user_name and beta_user_email
        // cookies once the engine is sent to the feedback form path.
        js.setBetaFeedbackFormPreferences("Ann", "ann@example.org");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + "/help/feedback/form");
        final String cookies = CookieManager.getInstance().getCookie(url(page));
        assertTrue(cookies, cookies.contains("beta_user_name=\"Ann\"")
                && cookies.contains("beta_user_email=\"ann@example.org\""));

        AndroidMetricsFactoryImpl.getInstance(null).clearRecordedEvents();
        // Only known event names are recorded. The metrics were cleared just before, so the list
        // holds only this call's event.
        js.recordMetricEvent("FEEDBACK_SUBMIT");
        js.recordMetricEvent("NO_SUCH_EVENT");
        assertEquals(Arrays.asList("FEEDBACK_SUBMIT|null"), events());

        // checkConnection is true while online. Offline, it returns false and shows the no-Wi-Fi
        // dialog.
        assertTrue(js.checkConnection());
        network(false);
        assertFalse(js.checkConnection());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AmazonNoWifiDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void job11StartUpdatesFeedbackAppCacheThroughTheEngine() {
        // Starting the app has the engine update the feedback app cache. The test looks only for
        // the resulting failure log, which names the feedback URL followed by a space and the
        // feedback beta manifest URL.
        start(Host.launcherIntent());
        boolean reached = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtilities.getTag(CSActivity.class))) {
            reached |= item.msg.startsWith("UpdateAppCache() failed: ") && item.msg.contains(SITE + "/help/feedback ")
                    && item.msg.contains(SITE + "/api/manifest/feedbackbeta.manifest");
        }
        assertTrue(reached);
    }
}
