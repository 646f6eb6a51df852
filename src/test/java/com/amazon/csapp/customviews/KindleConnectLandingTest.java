/*
 * Robolectric tests drive the support activity through its help-call landing flow: the device
 * checks and their messages, session requests to the call service, the service's replies, the
 * connect button, the password prompt and warning dialog, and the metrics recorded along the way.
 * The activity is started through Host, and every step then calls settle(), which waits for the
 * background work (rerouted to one executor) and for what it posts back to the main looper, so
 * assertions see the final screen. Requests are read back as started services and replies go in as
 * permission-guarded broadcasts. setUp gives Wi-Fi, a registered account and a country list that
 * allows the page; tearDown resets the shared static state so tests stay independent.
 */
package com.amazon.csapp.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.widget.HeaderActionBar;
import amazon.widget.SidePanelLayout;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.csapp.CSActivity;
import com.amazon.csapp.Host;
import com.amazon.csapp.R;
import com.amazon.csapp.core.connectivity.LoopbackPortal;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.kor.demo.lib.DemoManager;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The help-call area of the running landing page; the replies come as the call service sends them. */
@RunWith(RobolectricTestRunner.class)
public class KindleConnectLandingTest {
    /**
     * Prefix for every extra key in both directions: reply() prepends it to the keys it sends, and
     * requests() and the tests read the request purpose and kcsId under it.
     */
    private static final String KC = "com.amazon.kindleconnect.";
    /**
     * One worker thread runs tasks in submission order, so once an empty task submitted after the
     * others has finished, every earlier task has finished too; settle() depends on this.
     */
    private final ExecutorService checks = Executors.newSingleThreadExecutor();
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<CSActivity> controller;
    private CSActivity activity;

    @Before
    public void setUp() {
        // This has to happen before any activity starts, or its first checks run on an executor
        // that settle() cannot wait for.
        ShadowPausedAsyncTask.overrideExecutor(checks);
        // Baseline where every device check passes: Wi-Fi connected, an account registered, office
        // hours set, and a country list that includes "US", the country the account is registered
        // with.
        wifi(true);
        MAPAccountManager.registerAccount("amzn1.account.kc", "US", "ATVPDKIKX0DER");
        // The key suffix matches the third argument of registerAccount above; the first test shows
        // that dropping "US" from this list hides the call page.
        secure("KindleConnect_officeHours_ATVPDKIKX0DER", "08:00-20:00");
        secure("KindleConnect_supportedCountries_ATVPDKIKX0DER", "US,GB");
    }

    @After
    public void tearDown() {
        // controller is null when a test never started the activity, and an activity that already
        // finished is not paused again.
        if (controller != null && !activity.isFinishing()) {
            controller.pause(); // also stops a pending launch timer
        }
        // Accounts, policies, demo mode and recorded metrics are static, so each one has to be
        // reset here or it would leak into the next test.
        MAPAccountManager.deregisterAllAccounts();
        AmazonPolicyManager.clearPolicies();
        DemoManager.setDemoMode(false);
        AndroidMetricsFactoryImpl.getInstance(app).clearRecordedEvents();
        checks.shutdownNow();
    }

    private void secure(String key, String value) {
        Settings.Secure.putString(app.getContentResolver(), key, value);
    }

    private void wifi(boolean on) {
        // on=false sets both the detailed state and the state to disconnected, so the network info
        // stays consistent whichever field the activity reads.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Waits for the checks that run off the main thread and runs what they post back. */
    private void settle() throws Exception {
        // A finished check can post to the main thread, and that can queue more background work.
        // Each round drains one such hop, so three rounds cover chains up to three hops deep.
        for (int i = 0; i < 3; i++) {
            checks.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void start(Intent intent) throws Exception {
        controller = Host.start(intent);
        activity = controller.get();
        // Settling here means the first run of the device checks, and any request it sends, is
        // complete before the test looks at the screen.
        settle();
    }

    private static Intent target(String target) {
        // The help-context extra chooses the page the activity opens; the tests use
        // "AppLandingPage" and "KindleConnect".
        return new Intent().setClassName("com.amazon.csapp", CSActivity.class.getName())
                .putExtra("ApplicationHelpContext", target);
    }

    /** Leaves the page and comes back, which runs the device checks again. */
    private void reenter() throws Exception {
        // Pausing and resuming runs the checks again; the connect test shows that this stops the
        // session and then starts a new one.
        controller.pause().resume();
        settle();
    }

    /** A reply of the call service: a broadcast with its action, category, permission and extras. */
    private void reply(String... extras) throws Exception {
        final Intent intent = new Intent("ACTION_BROADCAST_TO_CSAPP").addCategory("CATEGORY_FROM_KC_TO_CSAPP");
        // Arguments are taken as key/value pairs. For example, ("kcsId", "kcs-1") becomes the
        // extra KC+"kcsId" = "kcs-1". An odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(KC + extras[i], extras[i + 1]);
        }
        activity.sendBroadcast(intent, "com.amazon.csapp.permission.BROADCAST_TO_CSAPP");
        settle();
    }

    /** Purposes of the requests to the call service since the last call, the last one in {@code last}. */
    private String requests(Intent[] last) {
        final List<String> purposes = new ArrayList<String>();
        // Each call takes the started services off the shadow's queue, so requests(null) also
        // clears old requests before a step. Every request must target the bind-device intent
        // service. The result is the list of purposes joined by commas, or "" when there are none.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null; ) {
            assertEquals(new ComponentName("com.amazon.ods.kindleconnect",
                    "com.amazon.ods.kindleconnect.activity.BindDeviceIntentService"), intent.getComponent());
            purposes.add(intent.getStringExtra(KC + "purpose"));
            // last is a one-slot out parameter that ends up holding the most recent request, so a
            // test can check that request's extras.
            if (last != null) {
                last[0] = intent;
            }
        }
        return String.join(",", purposes);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String str(int id, Object... args) {
        return activity.getString(id, args);
    }

    private String title() {
        return ((HeaderActionBar) activity.findViewById(R.id.TitleBox)).getTitle().toString();
    }

    /**
     * Returns the activity the click started, or null when the click stayed inside the page.
     */
    private Intent click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        settle();
    }

    /**
     * Checks the message-with-button view, which every failed check and every error reply in these
     * tests uses.
     */
    private void assertMessage(int textId, int buttonId) {
        assertEquals(str(textId), text(R.id.kindle_connect_sb_message_text));
        assertEquals(str(buttonId), text(R.id.kindle_connect_sb_button));
    }

    /** Waits out the launch timer, which runs on wall time (15 s). */
    private void awaitLaunchTimer() throws Exception {
        // Polls every 200 ms for up to 20 s, idling the main looper each time. It stops early as
        // soon as a service has been started or the activity is finishing. If neither happens it
        // returns without failing, and the caller's assertions decide the outcome.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(activity).peekNextStartedService() != null || activity.isFinishing()) {
                settle();
                return;
            }
        }
    }

    @Test
    public void showChecksChooseLandingVariantAndAssistMenu() throws Exception {
        // With the defaults from setUp, the landing page is the call page and the side menu lists
        // it.
        start(Host.launcherIntent());
        assertEquals(str(R.string.KindleConnectLandingPageTitle), title());
        assertTrue(menu().contains(str(R.string.KindleConnectLandingPageTitle)));

        // With only "GB" supported for this account, the plain app landing page shows, with no
        // call message view and no menu entry.
        secure("KindleConnect_supportedCountries_ATVPDKIKX0DER", "GB");
        start(Host.launcherIntent());
        assertEquals(str(R.string.AppLandingPageTitle), title());
        assertNull(activity.findViewById(R.id.kindle_connect_message));
        assertFalse(menu().contains(str(R.string.KindleConnectLandingPageTitle)));

        secure("KindleConnect_supportedCountries_ATVPDKIKX0DER", "US");
        // A supported country is not enough: the DISABLE policy also switches back to the plain
        // landing page.
        AmazonPolicyManager.setPolicyAttribute("POLICY_KINDLE_CONNECT", "DISABLE", true);
        start(Host.launcherIntent());
        assertEquals(str(R.string.AppLandingPageTitle), title());
    }

    private List<String> menu() {
        final ListView pane = (ListView) ((SidePanelLayout) activity.findViewById(R.id.main_layout))
                .getLeftPanel().getContent();
        final List<String> titles = new ArrayList<String>();
        for (int i = 0; i < pane.getCount(); i++) {
            titles.add(pane.getItemAtPosition(i).toString());
        }
        return titles;
    }

    @Test
    public void deviceChecksRunInOrderEachWithItsMessageAndAction() throws Exception {
        // Every check fails here at once, and only the demo message shows, which puts the demo
        // check first. Its view is text-only, with no button.
        DemoManager.setDemoMode(true);
        secure("amazon_assist_enabled", "false");
        wifi(false);
        MAPAccountManager.deregisterAllAccounts();
        start(Host.launcherIntent());
        assertEquals(str(R.string.KindleConnectErrorDemo), text(R.id.kindle_connect_text_only_message_text));

        DemoManager.setDemoMode(false); // read once per activity
        start(Host.launcherIntent());
        // With preferences, network and registration all failing, the preferences message wins;
        // its button opens the in-app settings page.
        assertMessage(R.string.KindleConnectErrorPreferences, R.string.KindleConnectSettingsButtonCaption);
        click(R.id.kindle_connect_sb_button);
        assertEquals(str(R.string.SettingsPageTitle), title());
        secure("amazon_assist_enabled", "true");
        // Going back to the landing page runs the checks again; preferences now pass, so the next
        // failure in order shows.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();

        assertMessage(R.string.KindleConnectErrorNetwork, R.string.KindleConnectWiFiButtonCaption);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, click(R.id.kindle_connect_sb_button).getAction());

        wifi(true);
        reenter();
        assertMessage(R.string.KindleConnectErrorRegister, R.string.KindleConnectRegisterButtonCaption);
        assertEquals("MyAccountSignin", click(R.id.kindle_connect_sb_button)
                .getStringExtra(MAPAccountManager.EXTRA_SIGNIN_OPTION));

        MAPAccountManager.registerAccount("amzn1.account.kc", "US", "ATVPDKIKX0DER");
        AmazonPolicyManager.setPolicyAttribute("POLICY_KINDLE_CONNECT", "DISABLE", true);
        // The loopback portal answers "302 Found". Inside its block the parental-control message
        // still comes first, and the captive-portal message shows only once the policy is cleared.
        try (LoopbackPortal portal = new LoopbackPortal("302 Found")) {
            reenter();
            assertMessage(R.string.KindleConnectErrorParentalControl, R.string.KindleConnectParentalControlsButtonCaption);
            final Intent controls = click(R.id.kindle_connect_sb_button);
            assertEquals(Policy.ADMIN_COMPONENT, controls.getComponent());
            assertEquals("DISABLE", controls.getStringExtra(Policy.EXTRA_ATTRIBUTE));

            AmazonPolicyManager.clearPolicies();
            reenter();
            assertMessage(R.string.KindleConnectErrorCaptionPortal, R.string.KindleConnectCaptionPortalButtonCaption);
            // The captive-portal button opens the loopback address in a viewer intent.
            assertEquals("http://127.0.0.1", click(R.id.kindle_connect_sb_button).getDataString());
        }
        // Clears the requests made during the failing checks, so only the next run's requests are
        // compared.
        requests(null);
        reenter();
        // With every device check passing, a progress message shows, and any previous session is
        // stopped before a new one is started.
        assertEquals(str(R.string.KindleConnectCheckService), text(R.id.kindle_connect_progress_message_text));
        assertEquals("stopSession,initiateSession", requests(null));
    }

    @Test
    public void serviceCheckSendsSessionAndShowsEachReply() throws Exception {
        // The help-context extras given at launch are forwarded to the call service.
        start(target("AppLandingPage").putExtra("ApplicationName", "Reader").putExtra("ApplicationVersion", "7")
                .putExtra("IssueSelection", "battery").putExtra("AdditionalData", "page=3").putExtra("MaydayData", "m1"));
        final Intent[] session = new Intent[1];
        // They are carried on the initiateSession request under their plain names, without the KC
        // prefix.
        assertEquals("initiateSession", requests(session));
        for (String[] extra : new String[][] {{"ApplicationName", "Reader"}, {"ApplicationVersion", "7"},
                {"IssueSelection", "battery"}, {"AdditionalData", "page=3"}, {"MaydayData", "m1"}}) {
            assertEquals(extra[1], session[0].getStringExtra(extra[0]));
        }

        // No reply arrives within 30 s of looper time, so the page falls back to the unknown-error
        // message. Try Again sends a new initiateSession.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertMessage(R.string.KindleConnectErrorUnknown, R.string.KindleConnectTryAgainButtonCaption);
        click(R.id.kindle_connect_sb_button);
        assertEquals("initiateSession", requests(null));

        // The hours message is filled in from the reply's JSON: start "8:00", end "20:00" and time
        // zone "UTC", in that order in the string.
        reply("error", "OUT_OF_HOURS", "errorMetadata",
                "{\"timeZone\":\"UTC\",\"hoursOfOperation\":[{\"StartTime\":\"8:00\",\"EndTime\":\"20:00\"}]}");
        assertEquals(str(R.string.KindleConnectErrorHours, "8:00", "20:00", "UTC"),
                text(R.id.kindle_connect_sb_message_text));
        reply("error", "WAIT_TIME");
        assertMessage(R.string.KindleConnectErrorWait, R.string.KindleConnectTryAgainButtonCaption);
        reply("error", "NO_AGENTS_AVAILABLE");
        assertMessage(R.string.KindleConnectErrorNoAgents, R.string.KindleConnectTryAgainButtonCaption);

        // A kcsId reply means a call can be placed, so the connect button shows.
        reply("kcsId", "kcs-1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kindle_connect_button).getVisibility());

        // An ERROR_MESSAGE reply shows the service's displayMessage text as given, and its button
        // leads to the phone and email page.
        reply("error", "ERROR_MESSAGE", "errorMetadata", "{\"displayMessage\":\"Call us instead\"}");
        assertEquals("Call us instead", text(R.id.kindle_connect_sb_message_text));
        assertEquals(str(R.string.PhoneEmailHeader), text(R.id.kindle_connect_sb_button));
        click(R.id.kindle_connect_sb_button);
        assertEquals(str(R.string.PhoneEmailPageTitle), title());
    }

    @Test
    public void connectStartsCallAndChecksAgainWhenNoCallRuns() throws Exception {
        start(Host.launcherIntent());
        reenter();
        // Re-entering stops the first session and starts another, so three requests are seen.
        assertEquals("initiateSession,stopSession,initiateSession", requests(null));
        reply("kcsId", "kcs-7");

        // Clicking hides the button, so it cannot be clicked twice, and sends startCall with the
        // kcsId from the last reply.
        click(R.id.kindle_connect_button);
        assertEquals(View.GONE, activity.findViewById(R.id.kindle_connect_button).getVisibility());
        final Intent[] call = new Intent[1];
        assertEquals("startCall", requests(call));
        assertEquals("kcs-7", call[0].getStringExtra(KC + "kcsId"));

        // No call service is reported as running, so when the launch timer runs out the activity
        // stays open and starts a new session.
        awaitLaunchTimer();
        assertFalse(activity.isFinishing());
        assertEquals("initiateSession", requests(null));
    }

    @Test
    public void passwordPromptAndWarningComeBeforeTheCall() throws Exception {
        // The PASSWORD_PROTECT policy shows a password notice and puts the admin password prompt
        // in front of the call.
        AmazonPolicyManager.setPolicyAttribute("POLICY_KINDLE_CONNECT", "PASSWORD_PROTECT", true);
        start(Host.launcherIntent());
        reply("kcsId", "kcs-2", "kcsMetadata", "{\"displayDialog\":{\"message\":\"Calls are recorded.\"}}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kindle_connect_parental_password_message).getVisibility());
        activity.findViewById(R.id.kindle_connect_button).performClick();
        final Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Policy.ADMIN_COMPONENT, prompt.getComponent());
        assertEquals("PASSWORD_PROTECT", prompt.getStringExtra(Policy.EXTRA_ATTRIBUTE));
        requests(null);
        // Pausing while the prompt is open sends no stopSession.
        controller.pause();
        assertEquals("", requests(null)); // a launch is imminent: the session stays
        // A RESULT_OK from the prompt, delivered before resume, lets the resumed page send
        // startCall.
        shadowOf(activity).receiveResult(prompt, android.app.Activity.RESULT_OK, null);
        controller.resume();
        settle();
        assertEquals("startCall", requests(null));

        AmazonPolicyManager.clearPolicies();
        // Without the policy, the displayDialog message from kcsMetadata appears in a warning
        // dialog when connect is clicked.
        reply("kcsId", "kcs-3", "kcsMetadata", "{\"displayDialog\":{\"message\":\"Calls are recorded.\"}}");
        click(R.id.kindle_connect_button);
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(str(R.string.KindleConnectWarnDialogueTitle), shadowOf(warning).getTitle().toString());
        assertEquals("Calls are recorded.", shadowOf(warning).getMessage().toString());
        press(warning, DialogInterface.BUTTON_POSITIVE);
        // After the positive button the connect button is visible again; the metrics test below
        // shows this records a dismissal.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kindle_connect_button).getVisibility());
        // A second reply's warning shows its own message.
        reply("kcsId", "kcs-3", "kcsMetadata", "{\"displayDialog\":{\"message\":\"Calls may be reviewed.\"}}");
        click(R.id.kindle_connect_button);
        warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("Calls may be reviewed.", shadowOf(warning).getMessage().toString());
        // The negative button leaves for the phone and email page, and no call is started.
        press(warning, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(str(R.string.PhoneEmailPageTitle), title());
        assertFalse(requests(null).contains("startCall"));
    }

    @Test
    public void kindleConnectTargetLaunchesAtOnceAndClosesWhenCallRuns() throws Exception {
        // With the call-page target, the call is placed without a click, as soon as a kcsId reply
        // arrives.
        start(target("KindleConnect"));
        assertEquals("initiateSession", requests(null));
        reply("kcsId", "kcs-9");
        assertEquals("startCall", requests(null));

        final ActivityManager.RunningServiceInfo call = new ActivityManager.RunningServiceInfo();
        call.service = new ComponentName("com.amazon.ods.kindleconnect",
                "com.amazon.ods.kindleconnect.service.KindleConnectService");
        // The call service is now reported as running, so the launch timer closes the activity
        // instead of starting a new session.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(call));
        awaitLaunchTimer();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickSuccessWarningAndFailuresAreRecorded() throws Exception {
        // Starting without Wi-Fi records the network failure; Wi-Fi is then restored so the later
        // steps can reach the service.
        wifi(false);
        start(Host.launcherIntent());
        wifi(true);
        reenter();
        // An error reply whose metadata has a metric is recorded as the error name, an underscore
        // and the metric: "BIND_busy".
        reply("error", "BIND", "errorMetadata", "{\"metric\":\"busy\"}");
        reply("kcsId", "kcs-4", "kcsMetadata", "{\"displayDialog\":{\"message\":\"Calls are recorded.\"}}");
        click(R.id.kindle_connect_button);
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // A reply without kcsMetadata shows no warning, so this click goes straight to a
        // successful start.
        reply("kcsId", "kcs-5");
        click(R.id.kindle_connect_button);

        final List<String> names = new ArrayList<String>();
        for (MetricEvent event : AndroidMetricsFactoryImpl.getInstance(app).getRecordedEvents()) {
            // Sources starting with "APP_" or "DYK" are dropped, so the expected list holds only
            // the call flow's events.
            if (!event.getSource().startsWith("APP_") && !event.getSource().startsWith("DYK")) {
                names.add(event.getSource());
            }
        }
        assertEquals(Arrays.asList("NETWORK", "BIND_busy", "MAYDAY_CONNECT_CLICK", "S1_DIALOG", "S1_DISMISS",
                "MAYDAY_CONNECT_CLICK", "MAYDAY_CONNECT_SUCCESS"), names);
    }
}
