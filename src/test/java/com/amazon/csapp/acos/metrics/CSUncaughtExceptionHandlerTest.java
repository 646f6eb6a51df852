/*
 * Checks the crash handler that starting the app installs: it writes the stack trace to a file in
 * the app's files directory, records one APP_CRASH metric holding the same text, and passes the
 * exception on to the handler it replaced. Environment's data directory is redirected to a
 * temporary folder so the file can be written and read back, and the default handler is cleared
 * and restored around each test. A later start must keep the same handler and delete the earlier
 * trace file.
 */
package com.amazon.csapp.acos.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.csapp.CSActivity;
import com.amazon.csapp.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Crash capture by the handler the metrics manager installs. */
@RunWith(RobolectricTestRunner.class)
public class CSUncaughtExceptionHandlerTest {
    @Rule
    public final TemporaryFolder device = new TemporaryFolder();
    /**
     * Saved so tearDown restores whatever handler the runner had before the test.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private final File hostData = Environment.getDataDirectory();
    /**
     * The metrics instance whose recorded events the test reads and clears.
     */
    private final AndroidMetricsFactoryImpl metrics = AndroidMetricsFactoryImpl.getInstance(null);
    private ActivityController<CSActivity> running;

    @Before
    public void setUp() {
        // The device's data partition, where the app's files directory exists; the host has none.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", device.getRoot());
        // mkdirs must succeed, which holds only because the folder is new for each test.
        assertTrue(new File(device.getRoot(), "data/com.amazon.csapp/files").mkdirs());
        // A new process: only the runtime's handler, which Host.prepare installs.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", hostData);
        Thread.setDefaultUncaughtExceptionHandler(before);
        metrics.clearRecordedEvents();
    }

    @Test
    public void crashIsFiledRecordedAndHandedOnThenDeletedByTheNextManager() throws Exception {
        running = Host.start(Host.launcherIntent());
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertEquals(CSUncaughtExceptionHandler.class, handler.getClass());
        // Events from startup are cleared so only the crash event is counted.
        metrics.clearRecordedEvents();

        final IllegalStateException crash = new IllegalStateException("boom");
        try {
            // Called directly rather than by crashing a thread, so the exception passed on can be
            // caught here.
            handler.uncaughtException(Thread.currentThread(), crash);
            fail("not handed on");
        } catch (RuntimeException handedOn) {
            // Host.prepare's handler wraps what it gets.
            assertSame(crash, handedOn.getCause());
        }
        final File file = new File(device.getRoot(), "data/com.amazon.csapp/files/CsAppError.stacktrace");
        final String trace = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The trace begins with the exception's toString, then a newline and a tab before the
        // first frame.
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom\n\tat "));
        final List<MetricEvent> events = metrics.getRecordedEvents();
        assertEquals(1, events.size());
        assertEquals("APP_CRASH", events.get(0).getSource());
        assertEquals(trace, events.get(0).getStrings().get("Message"));

        // A second start must keep the installed handler rather than install another one, and must
        // remove the old trace file.
        Host.start(Host.launcherIntent());
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(file.exists());
    }
}
