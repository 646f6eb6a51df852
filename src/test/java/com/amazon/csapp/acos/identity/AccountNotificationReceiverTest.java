/*
 * Checks that account-change broadcasts, sent under the account-changed permission, clear the
 * app's per-account state and make the open activity offer a restart or a quit. setUp signs one
 * account in, turns the beta program on so the homework manager listens, and sends AsyncTasks to
 * one background thread that settle drains. The first test sends each of six account actions and
 * checks that the cached search results, the pending survey count and the tips flag are all reset;
 * the second drives the dialog that the activity shows on resume after such a broadcast.
 */
package com.amazon.csapp.acos.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.amazon.csapp.CSActivity;
import com.amazon.csapp.CSApp;
import com.amazon.csapp.Host;
import com.amazon.csapp.R;
import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.acos.homework.HomeworkAssignmentManagerImpl;
import com.amazon.csapp.core.settings.CSAppSharedPreferences;
import com.amazon.csapp.dyk.DYKContentProvider;
import com.amazon.csapp.search.SearchResults;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Account broadcasts reaching the activity, the homework manager and the tips provider. */
@RunWith(RobolectricTestRunner.class)
public class AccountNotificationReceiverTest {
    /**
     * Receivers must be registered with this permission, and every broadcast here is sent with it.
     */
    private static final String PERMISSION = "com.amazon.dcp.sso.permission.account.changed";
    private static final String ACCOUNT = "amzn1.account.changes";
    private static final String SURVEY_KEY = "KindleSurvey.prod.ATVPDKIKX0DER";
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        MAPAccountManager.registerAccount(ACCOUNT, "US", "ATVPDKIKX0DER");
        // Homework is on, so its manager listens; its server is the loopback survey stand-in.
        SettingsCache.setValue("KindleSurvey.betaprogram", "true");
        SettingsCache.setValue(SURVEY_KEY, "http://127.0.0.1:18083");
    }

    @After
    public void tearDown() {
        background.shutdownNow();
        MAPAccountManager.deregisterAllAccounts();
        SettingsCache.setValue("KindleSurvey.betaprogram", null);
        SettingsCache.setValue(SURVEY_KEY, null);
        // The static count is reset so the value a test arranged does not leak into later tests.
        pendingSurveys(HomeworkAssignmentManager.PENDING_SURVEY_COUNT_NOT_KNOWN);
    }

    private static void pendingSurveys(int count) {
        // The pending count is a private static, so reflection writes it to arrange a known value
        // before each broadcast.
        ReflectionHelpers.setStaticField(HomeworkAssignmentManagerImpl.class, "mPendingSurveyCount", count);
    }

    private static Intent page() {
        // A help deep link; a restart must relaunch the activity with this same intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("csapp://help?ApplicationHelpContext=CheckWirelessStatusPage"));
    }

    private ActivityController<CSActivity> start() throws Exception {
        final ActivityController<CSActivity> controller = Host.start(page());
        settle();
        return controller;
    }

    private void settle() throws Exception {
        // Three rounds of draining the background thread and then the main looper, so tasks that
        // post to the main thread, and work posted from there, complete.
        for (int i = 0; i < 3; i++) {
            background.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eachAccountActionReachesTheActivityHomeworkAndTipsProvider() throws Exception {
        final CSApp app = (CSApp) start().get().getApplication();
        // Android creates the manifest's providers at process start.
        Robolectric.buildContentProvider(DYKContentProvider.class).create();
        // Exactly two AccountNotificationReceivers must be registered on the application, each
        // with the permission; other receivers are ignored.
        int receivers = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof AccountNotificationReceiver) {
                assertEquals(PERMISSION, registered.broadcastPermission);
                receivers++;
            }
        }
        assertEquals(2, receivers);

        final String[] actions = {"com.amazon.dcp.sso.action.account.added", "com.amazon.dcp.sso.action.account.removed",
                "com.amazon.dcp.sso.action.secondary.account.added", "com.amazon.dcp.sso.action.secondary.account.removed",
                "com.amazon.identity.action.ACCOUNT_FOR_PACKAGE_CHANGED", "com.amazon.dcp.sso.broadcast.CORPFMHasChanged"};
        final CSAppSharedPreferences prefs = CSAppSharedPreferences.getInstance();
        for (String action : actions) {
            // Before each action all three pieces of state are set: a cached results page for
            // "wifi", a pending count of 2, and SHOW_DYK true for the account.
            app.addSearchResultsToCache("wifi", new SearchResults(Collections.emptyList(), 1, 10));
            pendingSurveys(2);
            prefs.setBooleanPreference("SHOW_DYK", true, ACCOUNT);

            app.sendBroadcast(new Intent(action), PERMISSION);
            shadowOf(Looper.getMainLooper()).idle();

            // Each action must clear all three; SHOW_DYK is read with default true, so the check
            // passes only if false was stored, not if the entry was just removed.
            assertNull(action, app.getCachedSearchResults("wifi", 1));
            assertEquals(action, HomeworkAssignmentManager.PENDING_SURVEY_COUNT_NOT_KNOWN,
                    (int) ReflectionHelpers.getStaticField(HomeworkAssignmentManagerImpl.class, "mPendingSurveyCount"));
            assertFalse(action, prefs.getBooleanPreferenceUsingAccountId("SHOW_DYK", true, ACCOUNT));
        }
    }

    @Test
    public void restartStartsTheActivityAgainWithItsIntentAndQuitOnlyFinishes() throws Exception {
        final ActivityController<CSActivity> controller = start();
        final CSActivity activity = controller.get();
        // The broadcast arrives while the activity is resumed; the pause and resume after it make
        // the activity show its dialog.
        activity.sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.removed"), PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();

        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Restart dismisses the dialog, finishes this activity and starts a new one.
        dialog.findViewById(R.id.restart).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        final Intent again = shadowOf(activity).getNextStartedActivity();
        assertNotNull(again);
        // filterEquals compares action, data, type, class and categories but not extras; the
        // relaunch must equal the original deep link aimed at CSActivity.
        assertTrue(again.filterEquals(page().setClass(activity, CSActivity.class)));

        // This time the broadcast arrives while the activity is paused; on resume the dialog still
        // shows, and Quit only finishes, starting nothing.
        final ActivityController<CSActivity> quitting = start();
        quitting.pause();
        quitting.get().sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.added"), PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        quitting.resume();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.quit).performClick();
        assertTrue(quitting.get().isFinishing());
        assertNull(shadowOf(quitting.get()).getNextStartedActivity());
    }
}
