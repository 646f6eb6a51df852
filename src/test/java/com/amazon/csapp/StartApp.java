/*
 * Runs the app as the launcher would and prints what the screen shows, in a test method with no
 * assertions. It prepares the host, starts the tips and survey servers, registers an account,
 * writes the settings for tips and surveys, and starts the tips provider on real threads. It then
 * resolves the launcher activity from the manifest, builds it, waits for posted work and prints
 * the visible texts.
 */
package com.amazon.csapp;

import amazon.widget.HeaderActionBar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.csapp.acos.dyk.DYKTestHost;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.SurveyServer;
import standin.server.TipsServer;

/**
 * The start command (README): Robolectric creates CSApp from the manifest, the launcher intent
 * that the manifest declares starts its activity, and the screen's texts are printed. The
 * stand-in tips and survey servers run on loopback, and a try's account is signed in.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Comes first, so the device name and exception handler are in place before the servers,
        // settings and provider below are used.
        Host.prepare();
        final TipsServer tips = TipsServer.start();
        final SurveyServer surveys = SurveyServer.start();
        MAPAccountManager.registerAccount("amzn1.account.try", "US", "ATVPDKIKX0DER");
        // These settings use the same marketplace id as the account registered just above.
        SettingsCache.setValue("DYKSupportedMarketplaceList", "ATVPDKIKX0DER");
        SettingsCache.setValue("KindleSurvey.betaprogram", "true");
        SettingsCache.setValue("KindleSurvey.prod.ATVPDKIKX0DER", SurveyServer.baseUrl());
        // Android creates the manifest's providers at process start; the tips provider fetches.
        DYKTestHost.startProvider();
        DYKTestHost.realThreads();
        // A fixed two-second pause lets the provider's background fetch run before the activity is
        // built; a slower fetch is not waited for.
        Thread.sleep(2000);
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that the package manager resolves for the launcher intent; an
        // empty result would throw IndexOutOfBoundsException.
        final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        final Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // Idles the main looper 50 times with 20 ms sleeps between, about one second in all, so
        // results posted from background threads are shown before printing.
        for (int i = 0; i < 50; i++, Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }

        final HeaderActionBar header = (HeaderActionBar) activity.findViewById(R.id.TitleBox);
        System.out.println("Title: " + header.getTitle());
        System.out.println("Page:");
        print(activity.findViewById(R.id.content), "  ");
        tips.stop();
        surveys.stop();
    }

    /**
     * Walks the tree depth-first and prints each visible TextView with nonempty text. An invisible
     * view hides its whole subtree. Children of the landing grid get a "  - " prefix under a
     * "Grid:" line, while other groups keep the parent's indent.
     */
    private static void print(final View view, final String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            final boolean grid = view.getId() == R.id.landing_page_action_row;
            if (grid) {
                System.out.println(indent + "Grid:");
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), grid ? indent + "  - " : indent);
            }
        }
    }
}
