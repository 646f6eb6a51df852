/*
 * Clicks the links inside the tip texts on the landing page and checks what each link does:
 * starting a settings screen, asking before a reboot, and opening a help URL. setUp starts a tips
 * server through DYKTestHost and opens the landing activity with tips, and tearDown hands that
 * server back. The click helper finds a ClickableSpan by its visible text, calls onClick and idles
 * the main looper so that posted work has run before the assertions.
 */
package com.amazon.csapp.acos.dyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.amazon.csapp.CSActivity;
import com.amazon.csapp.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import standin.server.TipsServer;

/** The dyk: links in the tips the landing page shows. */
@RunWith(RobolectricTestRunner.class)
public class DYKClickableSpanTest {
    /**
     * Returned by DYKTestHost.setUp and passed back to DYKTestHost.tearDown after each test.
     */
    private TipsServer server;
    private CSActivity activity;

    @Before
    public void setUp() throws Exception {
        server = DYKTestHost.setUp("amzn1.account.links", DYKTestHost.US);
        activity = DYKTestHost.landingWithTips();
    }

    @After
    public void tearDown() {
        DYKTestHost.tearDown(server);
    }

    @Test
    public void openAppStartsTheTargetApp() {
        // An activity with a matching intent filter is registered so the Wi-Fi settings action
        // resolves in Robolectric's package manager.
        final ComponentName wifi = new ComponentName("com.android.settings", "com.android.settings.WifiSettings");
        final ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(wifi);
        final IntentFilter filter = new IntentFilter("android.settings.WIFI_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(wifi, filter);

        click("Wi-Fi settings");
        // getNextStartedActivity returns the intent the span started, so its action shows which
        // kind of link fired.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rebootAsksForConfirmationThenCallsThePowerManager() {
        final PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        click("restart your device");
        // The span opens a dialog instead of rebooting at once, and the test reads its message
        // from the app's string resource.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.DYKRebootConfirmationMsg), shadowOf(dialog).getMessage().toString());
        // Declining must leave the recorded reboot reasons empty.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the button handler posted before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(power).getRebootReasons().isEmpty());

        // A second click builds a new dialog, so the latest dialog is fetched again.
        click("restart your device");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting records exactly one reboot with this reason string.
        assertEquals(List.of("DYK Reboot request"), shadowOf(power).getRebootReasons());
    }

    @Test
    public void buildDomainUrlOpensTheUrlOnTheMarketplaceDomain() {
        click("the help website");
        final Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The help path is joined to the marketplace domain, and the US marketplace from setUp
        // gives this URL.
        assertEquals("https://www.amazon.com/gp/help/customer/display.html", view.getDataString());
    }

    /** Clicks the link with this text in the tip pages. */
    private void click(String label) {
        // Only pages currently attached to the pager as children are searched.
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.dyk_viewer);
        for (int i = 0; i < pager.getChildCount(); i++) {
            final TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.dyk_text);
            final Spanned content = (Spanned) text.getText();
            for (ClickableSpan span : content.getSpans(0, content.length(), ClickableSpan.class)) {
                // The text a span covers must equal the label exactly, so a label that is only
                // part of a link does not match.
                if (content.subSequence(content.getSpanStart(span), content.getSpanEnd(span)).toString().equals(label)) {
                    // The TextView is passed as the clicked widget, as a real tap would pass it.
                    span.onClick(text);
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        // No attached page holds the link, so the test fails here instead of passing without a
        // click.
        throw new AssertionError("no link " + label);
    }
}
