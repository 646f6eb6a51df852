/*
 * Drives the settings page of CSActivity through its side-panel menu and checks its two switches.
 * Each click toggles a switch and writes "true" or "false" to its secure setting. It also records
 * a metric event and notifies the backup manager. The video switch additionally starts a service
 * in another package with an end or start purpose. The first setting starts as "false" and the
 * video one unset, which reads as checked. After a rotation handled in place, the same fragment's
 * rebuilt list still stores changes.
 */
package com.amazon.csapp.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.widget.SidePanelLayout;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.widget.ListView;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.csapp.CSActivity;
import com.amazon.csapp.Host;
import com.amazon.csapp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBackupManager;

@RunWith(RobolectricTestRunner.class)
public class CSAppSettingsFragmentTest {
    /**
     * Used both as secure setting names and as preference keys.
     */
    private static final String ASSIST = "amazon_assist_enabled";
    private static final String VIDEO = "amazon_assist_video_enabled";
    /**
     * Kept in a field so tearDown can clear the metrics recorded against it.
     */
    private CSActivity activity;

    @After
    public void tearDown() {
        AndroidMetricsFactoryImpl.getInstance(activity).clearRecordedEvents();
    }

    /**
     * Clicks through the list's own item-click path so the preference handling runs. It then idles
     * the main looper so queued work finishes before the asserts.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesShowStoredStateAndTogglingStoresRecordsAndTellsCallService() {
        // Written before the activity starts so the switch reads "false" when the page is built.
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), ASSIST,
                "false");
        final ActivityController<CSActivity> controller = Host.start(Host.launcherIntent());
        activity = controller.get();
        final ListView menu = (ListView) ((SidePanelLayout) activity.findViewById(R.id.main_layout)).getLeftPanel()
                .getContent();
        // Finds the menu row by its title, so the row's position does not matter; the click puts
        // the page fragment tagged CSPageFragment in place.
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i).toString().equals(activity.getString(R.string.SettingsPageTitle))) {
                click(menu, i);
            }
        }
        final PreferenceFragment page = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag("CSPageFragment");
        final TwoStatePreference assist = (TwoStatePreference) page.findPreference(ASSIST);
        final TwoStatePreference video = (TwoStatePreference) page.findPreference(VIDEO);
        assertFalse(assist.isChecked());
        assertTrue(video.isChecked()); // unset reads as on
        // Drains the services the landing page started, so the later loop sees only the switches'
        // requests.
        while (shadowOf(activity).getNextStartedService() != null) {
            // requests of the landing page
        }
        // Clears metrics from start-up so only the four toggle events are compared.
        AndroidMetricsFactoryImpl.getInstance(activity).clearRecordedEvents();

        final ListView list = page.getView().findViewById(android.R.id.list);
        // Position 0 is the first switch and 1 the video switch, as the asserts show.
        click(list, 0);
        click(list, 1);
        assertTrue(assist.isChecked());
        assertFalse(video.isChecked());
        assertEquals("true", Settings.Secure.getString(activity.getContentResolver(), ASSIST));
        assertEquals("false", Settings.Secure.getString(activity.getContentResolver(), VIDEO));
        click(list, 1);
        assertEquals("true", Settings.Secure.getString(activity.getContentResolver(), VIDEO));
        click(list, 0);
        assertEquals("false", Settings.Secure.getString(activity.getContentResolver(), ASSIST));

        final List<String> metrics = new ArrayList<String>();
        for (MetricEvent event : AndroidMetricsFactoryImpl.getInstance(activity).getRecordedEvents()) {
            metrics.add(event.getSource());
        }
        // One event per toggle in click order: first switch on, video off, video on, first switch
        // off.
        assertEquals("[KINDLE_CONNECT_ON, KINDLE_CONNECT_VIDEO_OFF, KINDLE_CONNECT_VIDEO_ON, KINDLE_CONNECT_OFF]", metrics.toString());
        // One data-changed call per toggle.
        assertEquals(4, ((ShadowBackupManager) Shadow.extract(new BackupManager(activity))).getDataChangedCount());
        // Only video toggles start a service, in click order: off gives endVideo, then on gives
        // startVideo.
        for (String purpose : new String[] {"endVideo", "startVideo"}) {
            final Intent request = shadowOf(activity).getNextStartedService();
            assertEquals("com.amazon.ods.kindleconnect", request.getComponent().getPackageName());
            assertEquals(purpose, request.getStringExtra("com.amazon.kindleconnect.purpose"));
        }

        // A rotation is handled in place; the rebuilt switches still store their changes.
        final Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(rotated);
        shadowOf(Looper.getMainLooper()).idle();
        // The first switch was left off, so one more click must write "true".
        click((ListView) page.getView().findViewById(android.R.id.list), 0);
        assertEquals("true", Settings.Secure.getString(activity.getContentResolver(), ASSIST));
    }
}
