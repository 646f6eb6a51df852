/*
 * Exercises the ConnectivityChecker that CSActivity holds after starting on a help deep link. Each
 * case sets Robolectric's shadow connectivity, the airplane-mode setting and the SIM state, then
 * reads the checker's five flags as one string. The portal probe runs on a single background
 * thread while a LoopbackPortal answers the next plain-HTTP request with a chosen status line. On
 * a normal build the checker is DeviceConnectivityChecker. With the build model set to "sdk" it is
 * EmulatorConnectivityChecker, which reports every radio on, airplane mode off and no portal,
 * whatever the device state.
 */
package com.amazon.csapp.core.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.amazon.csapp.CSActivity;
import com.amazon.csapp.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The connectivity checker the activity's modules bind, with the device stand-ins giving the inputs. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A single worker thread for the probe, shut down after each test so it does not outlive it.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        background.shutdownNow();
    }

    /**
     * Reads the private connectivityChecker field by reflection so the test checks the very
     * instance the activity holds; if the field is renamed, getDeclaredField throws
     * NoSuchFieldException.
     */
    private static ConnectivityChecker bound() throws Exception {
        final CSActivity activity = Host.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("csapp://help?ApplicationHelpContext=CheckWirelessStatusPage"))).get();
        final Field field = CSActivity.class.getDeclaredField("connectivityChecker");
        field.setAccessible(true);
        return (ConnectivityChecker) field.get(activity);
    }

    /**
     * Each call sets all four inputs (both network types, airplane mode and SIM), so an earlier
     * call in the same test leaves nothing behind.
     */
    private void device(boolean wifi, boolean mobile, boolean airplane, int simState) {
        final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            final boolean on = type == ConnectivityManager.TYPE_WIFI ? wifi : mobile;
            // Arguments are detailed state, type, subtype 0, available true, and connected equal
            // to the flag; only the connection state varies between the two radios.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on));
        }
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, airplane ? 1 : 0);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(simState);
    }

    /** Wi-Fi, mobile data, any connection, airplane mode, SIM. */
    private static String report(ConnectivityChecker checker) {
        return checker.isWifiEnabled() + " " + checker.isMobileDataEnabled() + " " + checker.isConnectionEnabled()
                + " " + checker.isAirplaneModeEnabled() + " " + checker.isSimEnabled();
    }

    /** Runs the portal probe off the main thread behind a portal answering with the status line. */
    private String probe(ConnectivityChecker checker, String status) throws Exception {
        try (LoopbackPortal portal = new LoopbackPortal(status)) {
            // get() blocks until the probe finishes and rethrows any failure of it as an
            // ExecutionException.
            final boolean result = background.submit(checker::isWalledGardenConnection).get();
            // request() waits for the line the portal received, so the result pairs what was asked
            // with what the checker concluded.
            return portal.request() + " -> " + result;
        }
    }

    @Test
    public void deviceCheckerReportsRadiosAirplaneSimAndPortal() throws Exception {
        final ConnectivityChecker checker = bound();
        assertEquals(DeviceConnectivityChecker.class, checker.getClass());

        // Mobile alone still counts as a connection even with airplane mode on; a SIM that is
        // absent or PIN_REQUIRED reads as not enabled, and with neither radio connected the
        // connection flag is false.
        device(true, false, false, TelephonyManager.SIM_STATE_READY);
        assertEquals("true false true false true", report(checker));
        device(false, true, true, TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("false true true true false", report(checker));
        device(false, false, true, TelephonyManager.SIM_STATE_PIN_REQUIRED);
        assertEquals("false false false true false", report(checker));

        // A 200 answer means no portal. A 302 pointing to a login location reads as a walled
        // garden. The absolute-form request line shows that the probe went through the proxy
        // route.
        assertEquals("GET http://127.0.0.1 HTTP/1.1 -> false", probe(checker, "200 OK"));
        assertEquals("GET http://127.0.0.1 HTTP/1.1 -> true", probe(checker, "302 Found"));
    }

    @Test
    public void emulatorCheckerReportsEverythingOnAndNoPortal() throws Exception {
        // The model must be set before bound() starts the activity, since the checker class is
        // chosen then. The device is set to all off so that the all-on report shows the device
        // state is ignored.
        ShadowBuild.setModel("sdk");
        device(false, false, true, TelephonyManager.SIM_STATE_ABSENT);
        final ConnectivityChecker checker = bound();

        assertEquals(EmulatorConnectivityChecker.class, checker.getClass());
        assertEquals("true true true false true", report(checker));
        assertFalse(background.submit(checker::isWalledGardenConnection).get());
    }
}
