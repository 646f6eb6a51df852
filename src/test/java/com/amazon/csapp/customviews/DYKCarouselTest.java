/*
 * Checks the tip carousel on the landing page, fed by a TipsServer that DYKTestHost starts for an
 * account and marketplace and stops in tearDown. The first test caps the pages at three with the
 * DYKMaxPages device setting and reads the headings from the ViewPager's children. It then swipes
 * with a fake drag, toggles the expand control and inspects the recorded metric events. Dots are
 * read by drawing the page indicator onto a Canvas that records each circle's x and paint style.
 * The second test turns on demo mode and expects no tips and no visible-tips counter.
 */
package com.amazon.csapp.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.csapp.CSActivity;
import com.amazon.csapp.Host;
import com.amazon.csapp.R;
import com.amazon.csapp.acos.dyk.DYKTestHost;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.kor.demo.lib.DemoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.TipsServer;

@RunWith(RobolectricTestRunner.class)
public class DYKCarouselTest {
    /**
     * Kept in a field so tearDown can stop the server even after a failed assertion.
     */
    private TipsServer server;

    @After
    public void tearDown() {
        DYKTestHost.tearDown(server);
    }

    @Test
    public void landingPageShowsServerTipsAsPagesWithDotsSwipesAndExpands() throws Exception {
        server = DYKTestHost.setUp("amzn1.account.carousel", DYKTestHost.US);
        // Set before the activity starts, so the cap applies to the loaded tips.
        SettingsCache.setValue("DYKMaxPages", "3");
        final CSActivity activity = DYKTestHost.landingWithTips();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.dyk_viewer);

        // The server's tips for this device and marketplace, highest priority first, as many as the
        // device setting allows; one dot each, the current one filled.
        final List<String> headings = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            headings.add(((TextView) pager.getChildAt(i).findViewById(R.id.dyk_heading)).getText().toString());
        }
        assertEquals(List.of("Find answers fast", "Restart to fix small problems", "Help on the web"), headings);
        assertEquals("Type a question in the search box at the top of Help to search the user guide.",
                ((TextView) pager.getChildAt(0).findViewById(R.id.dyk_text)).getText().toString());
        // The first dot is filled and the others are outlined.
        assertEquals(List.of(Paint.Style.FILL, Paint.Style.STROKE, Paint.Style.STROKE), dots(activity));

        // Drags left by 70% of the width, past halfway, so the pager moves to the next page on
        // release instead of snapping back.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        for (int frame = 0; frame < 30; frame++) { // the pager settles on the page, frame by frame
            // Each frame advances the main looper 50 ms and lets the scroller move, giving 1.5 s
            // in all.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of(Paint.Style.STROKE, Paint.Style.FILL, Paint.Style.STROKE), dots(activity));

        final TextView toggle = (TextView) activity.findViewById(R.id.dyk_expand_collapse);
        final View firstText = pager.getChildAt(0).findViewById(R.id.dyk_text);
        assertEquals(activity.getString(R.string.DYKReadMore), toggle.getText().toString());
        // The first tip's text starts collapsed, with the toggle offering to read more.
        assertEquals(View.GONE, firstText.getVisibility());
        toggle.performClick();
        // Idles a second so the toggle's work finishes before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.DYKShowLess), toggle.getText().toString());
        assertEquals(View.VISIBLE, firstText.getVisibility());
        toggle.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.DYKReadMore), toggle.getText().toString());
        assertEquals(View.GONE, firstText.getVisibility());

        // The start event counts the visible tips under the server's weblab tag; swipe and expand are recorded.
        final MetricEvent start = event("APP_START");
        assertEquals(Double.valueOf(1), start.getCounters().get("DYK_VISIBLE"));
        // The counter's name is DYK_WEBLAB_ followed by the server's tag.
        assertEquals(Double.valueOf(1), start.getCounters().get("DYK_WEBLAB_DYK_TIPS_T1"));
        assertTrue(event("DYK_SWIPE") != null && event("DYK_EXPAND") != null);
    }

    @Test
    public void demoModeShowsNoTips() throws Exception {
        server = DYKTestHost.setUp("amzn1.account.demo", DYKTestHost.US);
        // Demo mode is set before start, and the activity is started directly with the launcher
        // intent after the provider and real threads are set up.
        DemoManager.setDemoMode(true);
        DYKTestHost.startProvider();
        DYKTestHost.realThreads();
        final CSActivity activity = Host.start(Host.launcherIntent()).get();

        assertEquals(View.GONE, activity.findViewById(R.id.dyk_snippet).getVisibility());
        // In demo mode the pager gets no adapter at all.
        assertNull(((ViewPager) activity.findViewById(R.id.dyk_viewer)).getAdapter());
        assertFalse(event("APP_START").getCounters().containsKey("DYK_VISIBLE"));
    }

    /** The dots from left to right; the current one's fill is drawn over its outline. */
    private static List<Paint.Style> dots(CSActivity activity) {
        // Keyed by x, so the values come out left to right; a later circle at the same x replaces
        // the earlier entry.
        final TreeMap<Float, Paint.Style> dots = new TreeMap<>();
        activity.findViewById(R.id.dyk_page_indicator).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.put(cx, paint.getStyle());
            }
        });
        return new ArrayList<>(dots.values());
    }

    private static MetricEvent event(String source) {
        // Returns the first recorded event with a matching source, or null if there is none.
        for (MetricEvent e : AndroidMetricsFactoryImpl.getInstance(null).getRecordedEvents()) {
            if (e.getSource().equals(source)) {
                return e;
            }
        }
        return null;
    }
}
