/*
 * Tests the tips content provider through DYKTestHost: which requests it sends to the tips server,
 * what the loader query returns, and when it refreshes the full set or a per-app set, or drops the
 * tables of removed accounts. Each test registers an account and a marketplace, starts the
 * provider, runs the queued background tasks, and then inspects the served requests, the query
 * results or the stored tables. Time moves forward with ShadowLooper idle calls, which the
 * instrumented packages read as their clock. tearDown restores the default Locale and releases the
 * server.
 */
package com.amazon.csapp.acos.dyk;

import static com.amazon.csapp.acos.dyk.DYKTestHost.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.csapp.acos.db.DYKSQLiteHelper;
import com.amazon.csapp.dyk.DYKContentProvider;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.server.TipsServer;

/** The provider's clock is the test's: these packages see Robolectric's System.currentTimeMillis. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.amazon.csapp.acos.dyk", "com.amazon.csapp.acos.db"})
public class DYKContentProviderTest {
    // The US server's headings in the order the query must return them.
    private static final List<String> US_TIPS = List.of("Find answers fast", "Restart to fix small problems",
            "Help on the web", "Check your connection");
    // In the cases below with no usable server tips, the query returns only this heading.
    private static final String WIFI = "Wi-Fi is off";
    // Saved before any test changes it, so tearDown can restore it for later tests.
    private final Locale locale = Locale.getDefault();
    private TipsServer server;

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        DYKTestHost.tearDown(server);
    }

    @Test
    public void loaderQueryGivesTheServersTipsForDeviceLanguageAndMarketplaceCappedByMaxPages() throws Exception {
        server = DYKTestHost.setUp("amzn1.account.provider", DYKTestHost.US);
        DYKTestHost.startProvider();
        // Fetching happens in background tasks, so without runTasks the server would see no
        // request.
        DYKTestHost.runTasks();

        // Exactly one full-set request: the path holds the language and country, and the query
        // holds the marketplace, account and device serial.
        assertEquals(List.of("200 /help/dyk/en_US/devices/loopback/os/unknown/alldyks?marketplace=ATVPDKIKX0DER"
                + "&directedId=amzn1.account.provider&dsn=unknown"), served("amzn1.account.provider"));
        assertEquals(US_TIPS, query(10));
        // maxPages caps the rows and keeps the order, so 2 gives the first two headings.
        assertEquals(US_TIPS.subList(0, 2), query(2));
    }

    @Test
    public void fullSetRefreshesWhenOlderThanFourHours() throws Exception {
        server = DYKTestHost.setUp("amzn1.account.age", DYKTestHost.US);
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();
        served("amzn1.account.age");

        // 4 * 60 - 1 = 239 minutes is still under four hours, so starting the provider again sends
        // nothing.
        ShadowLooper.idleMainLooper(4 * 60 - 1, TimeUnit.MINUTES);
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();
        assertEquals(0, served("amzn1.account.age").size());

        // 239 + 2 = 241 minutes is past four hours, so one full-set request follows.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();
        assertEquals(1, served("alldyks?marketplace=ATVPDKIKX0DER&directedId=amzn1.account.age").size());
    }

    @Test
    public void languageChangeRefreshesTheFullSetInTheNewLanguage() throws Exception {
        server = DYKTestHost.setUp("amzn1.account.lang", DYKTestHost.US);
        final DYKContentProvider provider = DYKTestHost.startProvider();
        DYKTestHost.runTasks();

        Locale.setDefault(Locale.GERMANY);
        // Right after the change the query gives only the Wi-Fi heading, so the English tips are
        // not shown in the new language while the German set is being fetched.
        provider.onConfigurationChanged(app().getResources().getConfiguration());
        assertEquals(List.of(WIFI), query(5));
        DYKTestHost.runTasks();
        assertEquals(List.of("Schnell Antworten finden", "Verbindung pr\u00fcfen"), query(5));
    }

    @Test
    public void accountAndCorPfmChangesRefreshTheFullSetIntoThatAccountsTable() throws Exception {
        server = DYKTestHost.setUp("amzn1.account.first", DYKTestHost.US);
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();

        MAPAccountManager.registerAccount("amzn1.account.second", "JP", DYKTestHost.JP);
        // The broadcast reaches the provider only after the looper is idled, and the fetch it
        // starts only runs with runTasks.
        app().sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.added"));
        ShadowLooper.idleMainLooper();
        DYKTestHost.runTasks();
        final List<String> jpTips = List.of("Shop in yen", "Restart to fix small problems", "Check your connection");
        assertEquals(jpTips, query(5));
        assertEquals(1, served("marketplace=" + DYKTestHost.JP + "&directedId=amzn1.account.second").size());
        // Each account keeps its own table, so the first account's US tips stay while the second
        // gets the JP set.
        assertEquals(Set.copyOf(US_TIPS), stored("amzn1.account.first"));
        assertEquals(Set.copyOf(jpTips), stored("amzn1.account.second"));

        MAPAccountManager.registerAccount("amzn1.account.second", "US", DYKTestHost.US);
        // Only the marketplace changes for the same account, and this broadcast alone is enough to
        // fetch the US set again.
        app().sendBroadcast(new Intent("com.amazon.dcp.sso.broadcast.CORPFMHasChanged"));
        ShadowLooper.idleMainLooper();
        DYKTestHost.runTasks();
        assertEquals(US_TIPS, query(5));
    }

    @Test
    public void perAppSetIsFetchedSynchronouslyWhenItsCacheIsEmpty() throws Exception {
        server = DYKTestHost.setUp("amzn1.account.app", DYKTestHost.US);
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();
        served("amzn1.account.app");

        // Under four hours have passed, so only the per-app path can fetch anything.
        app().deleteDatabase("csapp.dyk.db"); // the cache is lost; the full set is not yet due
        previousApp("com.amazon.cloud9");
        DYKTestHost.startProvider();
        // No runTasks before this query, so the per-app set must be fetched during the query
        // itself.
        assertEquals("Keep a page for later", query(5).get(0));
        // The one request uses the dyks path with previousapp, and no full-set request is made.
        assertEquals(List.of("200 /help/dyk/en_US/devices/loopback/os/unknown/dyks/?previousapp=com.amazon.cloud9"
                + "&marketplace=ATVPDKIKX0DER&directedId=amzn1.account.app&dsn=unknown"), served("amzn1.account.app"));
    }

    @Test
    public void perAppSetRefreshesInTheBackgroundWhenOlderThanAnHour() throws Exception {
        server = DYKTestHost.setUp("amzn1.account.hour", DYKTestHost.US);
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();
        served("amzn1.account.hour");
        previousApp("com.amazon.cloud9");

        // After 59 minutes the cached per-app set is returned, and running tasks sends no request.
        ShadowLooper.idleMainLooper(59, TimeUnit.MINUTES);
        assertEquals("Keep a page for later", query(5).get(0));
        DYKTestHost.runTasks();
        assertEquals(0, served("amzn1.account.hour").size());

        // After 61 minutes the query still answers from the cache at once, and the refresh request
        // goes out only when tasks run.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals("Keep a page for later", query(5).get(0));
        assertEquals(0, served("amzn1.account.hour").size());
        DYKTestHost.runTasks();
        assertEquals(1, served("/dyks/?previousapp=com.amazon.cloud9&marketplace=ATVPDKIKX0DER&directedId=amzn1.account.hour").size());
    }

    @Test
    public void tablesOfRemovedAccountsAreDroppedEveryFiveDays() throws Exception {
        server = DYKTestHost.setUp("amzn1.account.gone", DYKTestHost.US);
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();
        MAPAccountManager.deregisterAllAccounts();
        MAPAccountManager.registerAccount("amzn1.account.kept", "US", DYKTestHost.US);

        // 24 hours is not enough: the removed account's table is still listed.
        ShadowLooper.idleMainLooper(24, TimeUnit.HOURS);
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();
        // Table names are "dyk-" followed by the account id.
        assertEquals(Set.of("dyk-amzn1.account.gone", "dyk-amzn1.account.kept"), new DYKSQLiteHelper(app(), null).getAllDYKTables());

        // 24 + 4 * 24 + 1 = 121 hours is past five days (120 hours), so the removed account's
        // table is dropped.
        ShadowLooper.idleMainLooper(4 * 24 + 1, TimeUnit.HOURS);
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();
        assertEquals(Set.of("dyk-amzn1.account.kept"), new DYKSQLiteHelper(app(), null).getAllDYKTables());
    }

    @Test
    public void noTipsForAnUnsupportedMarketplaceNoAccountOrWhenTheServiceHidesThem() throws Exception {
        // For this marketplace no request is made and only the Wi-Fi heading is shown.
        server = DYKTestHost.setUp("amzn1.account.de", DYKTestHost.DE);
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();
        assertEquals(List.of(WIFI), query(5));
        assertEquals(0, served("amzn1.account.de").size());

        MAPAccountManager.deregisterAllAccounts();
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();
        assertEquals(List.of(WIFI), query(5));
        // Without an account nothing is requested, including a request carrying the NO_ACCOUNT
        // value.
        assertEquals(0, served("NO_ACCOUNT").size());

        MAPAccountManager.registerAccount("amzn1.account.uk", "GB", DYKTestHost.UK);
        DYKTestHost.startProvider();
        DYKTestHost.runTasks();
        // Here the server is asked, yet the query still shows only the Wi-Fi heading.
        assertEquals(1, served("marketplace=" + DYKTestHost.UK + "&directedId=amzn1.account.uk").size());
        assertEquals(List.of(WIFI), query(5));
    }

    /** The headings the provider gives, queried as DYKLoaderCallback's loader does. */
    private static List<String> query(int maxPages) {
        // Only onCreateLoader is used, so the other constructor arguments can be null.
        final CursorLoader loader = (CursorLoader) new DYKLoaderCallback(app(), maxPages, null, null, null, null)
                .onCreateLoader(DYKLoaderCallback.DYK_LOADER, null);
        final List<String> headings = new ArrayList<>();
        // The loader runs on the test thread, and try-with-resources closes the cursor.
        try (Cursor cursor = loader.loadInBackground()) {
            while (cursor.moveToNext()) {
                // The heading is the text of the first column before its first "<br/>".
                headings.add(cursor.getString(0).split("<br/>")[0]);
            }
        }
        return headings;
    }

    /** The global tips in the account's table. */
    private static Set<String> stored(String account) {
        final Set<String> headings = new HashSet<>();
        // GLOBAL_PREV_APP selects the full-set rows in the account's table, not any per-app set.
        for (DYKItem item : new DYKSQLiteHelper(app(), account).getItems(AbstractDYKContentProvider.GLOBAL_PREV_APP).getDykItemList()) {
            headings.add(item.getDykMessage().split("<br/>")[0]);
        }
        return headings;
    }

    /** Requests served since the last call that contain the text (other runs on this machine may call too). */
    private List<String> served(String text) {
        // takeServed empties the server's record, so each call sees only the requests made after
        // the previous one.
        final List<String> mine = new ArrayList<>(server.takeServed());
        mine.removeIf(request -> !request.contains(text));
        return mine;
    }

    // Makes pkg the base activity of the only running task, which is where the provider reads the
    // previous app from.
    private static void previousApp(String pkg) {
        final ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }
}
