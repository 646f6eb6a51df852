/*
 * Starts the app in demo mode, where the landing page's device checks fail. The failure screen
 * must offer a button for the Mayday video only when that video file exists, and clicking the
 * button must start a view intent for the file. Background tasks run on a single-thread executor,
 * so the test can wait for queued work before idling the main looper.
 */
package com.amazon.csapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.amazon.csapp.CSActivity;
import com.amazon.csapp.Host;
import com.amazon.csapp.R;
import com.amazon.kor.demo.lib.DemoManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MaydayVideoTest {
    /**
     * A single thread runs tasks in order, so waiting on an empty submitted task waits for
     * everything queued before it.
     */
    private final ExecutorService checks = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        // Demo mode is static state, so it is switched off for the tests that follow.
        DemoManager.setDemoMode(false);
        checks.shutdownNow();
    }

    /** Starts the app in demo mode and lets the landing page's device checks fail on it. */
    private CSActivity startInDemo() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(checks);
        DemoManager.setDemoMode(true);
        final CSActivity activity = Host.start(Host.launcherIntent()).get();
        // Each round drains the background work and then runs its results on the main looper,
        // which may queue further checks for the next round.
        for (int i = 0; i < 3; i++) {
            checks.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void demoFailureOffersTheVideoWhenItsFileExists() throws Exception {
        final File video = new File(RuntimeEnvironment.getApplication().getString(R.string.MaydayVideoPath));
        // The file must not exist yet, or the first half would test nothing.
        assertFalse(video.exists());
        CSActivity activity = startInDemo();
        // Without the file there is no button and nothing is started.
        assertNull(activity.findViewById(R.id.kindle_connect_sb_button));
        assertNull(shadowOf(activity).getNextStartedActivity());

        File top = video.getParentFile(); // the device's video, made for the run and removed after it
        // Finds the highest missing ancestor, so cleanup removes only the directories this test
        // creates.
        while (!top.getParentFile().exists()) {
            top = top.getParentFile();
        }
        try {
            video.getParentFile().mkdirs();
            assertTrue(video.createNewFile());
            // A fresh start, since the offer is decided when the checks run.
            activity = startInDemo();
        } finally {
            // Deletes the file and then each parent up to and including top, stopping before the
            // first directory that already existed.
            for (File f = video; f != null && !f.equals(top.getParentFile()); f = f.getParentFile()) {
                f.delete();
            }
        }
        final Button learn = activity.findViewById(R.id.kindle_connect_sb_button);
        assertEquals(activity.getString(R.string.KindleConnectLearnAboutMaydayCaption), learn.getText().toString());
        learn.performClick();
        final Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The intent points at the file's own URI with a generic video type.
        assertEquals(Uri.fromFile(video), play.getData());
    }
}
