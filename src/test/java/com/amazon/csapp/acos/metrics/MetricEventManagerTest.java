/*
 * Checks which metric events the running app records and the fields each one carries, reading them
 * back from the metrics factory's recorded events. Tests open CSActivity with a help deep link,
 * drive its lifecycle or its web view's client, then compare event sources in order. sources()
 * reads and clears the list, so each call sees only events recorded since the previous call.
 * AsyncTasks run on one background thread, which settle drains along with the main looper.
 */
package com.amazon.csapp.acos.metrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.csapp.CSActivity;
import com.amazon.csapp.Host;
import com.amazon.csapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Usage metrics as the running app records them on the client-metrics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MetricEventManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AndroidMetricsFactoryImpl metrics = AndroidMetricsFactoryImpl.getInstance(app);
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        metrics.clearRecordedEvents();
    }

    @After
    public void tearDown() {
        background.shutdownNow();
        metrics.clearRecordedEvents();
    }

    private static Intent page(String target) {
        // The deep link's ApplicationName and ApplicationHelpContext come back as the APPNAME and
        // TARGET events.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("csapp://help?ApplicationName=Mail&ApplicationHelpContext=" + target));
    }

    /**
     * Sets the Wi-Fi and mobile connected states independently; the DeviceConnection field is
     * expected to follow them.
     */
    private void network(boolean wifi, boolean mobile) {
        final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            final boolean on = type == ConnectivityManager.TYPE_WIFI ? wifi : mobile;
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on));
        }
    }

    /** Sources of the events recorded since the last call. */
    private List<String> sources() {
        final List<String> sources = new ArrayList<String>();
        for (MetricEvent event : metrics.getRecordedEvents()) {
            sources.add(event.getSource());
        }
        // Clearing here is what makes the next call see only newer events.
        metrics.clearRecordedEvents();
        return sources;
    }

    private void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            background.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search that returns the view itself if it has the type, else the first match
     * among its children, else null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void lifecycleIntentAndNativePageEventsCarryTheDeviceFields() {
        // Fixed device and build values let the fields be matched exactly.
        ShadowBuild.setDevice("kfdevice");
        ShadowBuild.setVersionIncremental("build-42");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.1";
        network(true, false);
        final ActivityController<CSActivity> controller = Host.start(page("CheckWirelessStatusPage"));
        // The network goes off after start, so events recorded during start carry a connection and
        // the later lifecycle events do not.
        network(false, false);
        controller.pause().stop().destroy();

        // Read before sources() clears the list, so each event's fields can still be checked.
        final List<MetricEvent> events = metrics.getRecordedEvents();
        // The page is activated when shown and again on start.
        assertEquals(Arrays.asList("TARGET:CheckWirelessStatusPage", "APPNAME:Mail", "CheckWirelessStatusPage",
                "CheckWirelessStatusPage", "APP_START", "APP_RESUME", "APP_PAUSE", "APP_STOP", "APP_DESTROY"), sources());
        assertEquals("Mail", events.get(0).getStrings().get("Message"));
        for (int i = 0; i < events.size(); i++) {
            final Map<String, String> fields = events.get(i).getStrings();
            assertEquals(app.getString(R.string.InternalAppName), events.get(i).getProgram());
            // Indices 0 to 5, up to APP_RESUME, were recorded during start with Wi-Fi on, so they
            // carry "true"; APP_PAUSE onward came after the network went off.
            assertEquals(String.valueOf(i < 6), fields.get("DeviceConnection"));
            assertEquals("kfdevice", fields.get("DeviceType"));
            assertEquals(app.getResources().getConfiguration().locale.getDisplayName(), fields.get("Locale"));
            assertEquals("9.1", fields.get("CSAppVersion"));
            assertEquals("build-42", fields.get("DeviceBuildVersion"));
            // Each event carries the counter with a value of 1.
            assertEquals(1.0, events.get(i).getCounters().get("CSAPP_METRIC_EVENT_COUNTER"), 0);
        }
    }

    @Test
    public void webPagesByKnownPathElseOtherUrl() throws Exception {
        final CSActivity activity = Host.start(page("ContactUsPage")).get();
        settle();
        final WebView web = find(activity.findViewById(R.id.content), WebView.class);
        final WebViewClient client = shadowOf(web).getWebViewClient();
        // Discards the events from opening the page, so only the two URL loads are compared.
        sources();

        // A known help path is recorded as OnlineHelpPage with the query stripped from its URL
        // field; an unknown path is recorded as OtherURL+ followed by the full URL.
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1/help/guide/ref=hp?q=1");
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1/help/elsewhere");

        final List<MetricEvent> events = metrics.getRecordedEvents();
        assertEquals(Arrays.asList("OnlineHelpPage", "OtherURL+http://127.0.0.1/help/elsewhere"), sources());
        assertEquals("/help/guide/ref=hp", events.get(0).getStrings().get("URL"));
    }
}
