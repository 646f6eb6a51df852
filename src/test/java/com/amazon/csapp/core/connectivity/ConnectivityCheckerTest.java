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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The connectivity checker the activity's modules bind, with the device stand-ins giving the inputs. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ProxySelector hostProxies = ProxySelector.getDefault();
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        ProxySelector.setDefault(hostProxies);
        background.shutdownNow();
    }

    private static ConnectivityChecker bound() throws Exception {
        final CSActivity activity = Host.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("csapp://help?ApplicationHelpContext=CheckWirelessStatusPage"))).get();
        final Field field = CSActivity.class.getDeclaredField("connectivityChecker");
        field.setAccessible(true);
        return (ConnectivityChecker) field.get(activity);
    }

    private void device(boolean wifi, boolean mobile, boolean airplane, int simState) {
        final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            final boolean on = type == ConnectivityManager.TYPE_WIFI ? wifi : mobile;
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

    /**
     * Runs the portal probe off the main thread while the network in front of http://127.0.0.1
     * answers with the given status line, as a portal does by intercepting plain HTTP: the JVM's
     * proxy route sends that address to a one-shot loopback stand-in on a free port, so port 80 and
     * other tests' ports stay untouched. Gives the request line it got and the checker's result.
     */
    private String probe(ConnectivityChecker checker, String status) throws Exception {
        try (ServerSocket portal = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList("127.0.0.1".equals(uri.getHost()) && uri.getPort() == -1
                            ? new Proxy(Proxy.Type.HTTP, portal.getLocalSocketAddress()) : Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            final Future<Boolean> result = background.submit(checker::isWalledGardenConnection);
            try (Socket exchange = portal.accept()) {
                final BufferedReader in = new BufferedReader(new InputStreamReader(exchange.getInputStream(),
                        StandardCharsets.US_ASCII));
                final String request = in.readLine();
                while (!in.readLine().isEmpty()) {
                    // the request's headers
                }
                exchange.getOutputStream().write(("HTTP/1.1 " + status + "\r\nLocation: http://127.0.0.1:1/login\r\n"
                        + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                return request + " -> " + result.get();
            }
        }
    }

    @Test
    public void deviceCheckerReportsRadiosAirplaneSimAndPortal() throws Exception {
        final ConnectivityChecker checker = bound();
        assertEquals(DeviceConnectivityChecker.class, checker.getClass());

        device(true, false, false, TelephonyManager.SIM_STATE_READY);
        assertEquals("true false true false true", report(checker));
        device(false, true, true, TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("false true true true false", report(checker));
        device(false, false, true, TelephonyManager.SIM_STATE_PIN_REQUIRED);
        assertEquals("false false false true false", report(checker));

        assertEquals("GET http://127.0.0.1 HTTP/1.1 -> false", probe(checker, "200 OK"));
        assertEquals("GET http://127.0.0.1 HTTP/1.1 -> true", probe(checker, "302 Found"));
    }

    @Test
    public void emulatorCheckerReportsEverythingOnAndNoPortal() throws Exception {
        ShadowBuild.setModel("sdk");
        device(false, false, true, TelephonyManager.SIM_STATE_ABSENT);
        final ConnectivityChecker checker = bound();

        assertEquals(EmulatorConnectivityChecker.class, checker.getClass());
        assertEquals("true true true false true", report(checker));
        assertFalse(background.submit(checker::isWalledGardenConnection).get());
    }
}
