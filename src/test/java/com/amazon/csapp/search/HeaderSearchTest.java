/*
 * Drives the header search of a launched activity against a local user-guide search server. Tests
 * open the search box, type terms, wait for the results list and check the listed titles, the node
 * id of the page a result opens, the header's search state and how many requests reached the
 * server. The static helpers read the activity's views and are also used by the content-provider
 * test. Each test gets a fresh server and activity before it runs, and the server is stopped after
 * it.
 */
package com.amazon.csapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.widget.EnhancedListView;
import amazon.widget.HeaderActionBar;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.amazon.csapp.CSActivity;
import com.amazon.csapp.Host;
import com.amazon.csapp.R;
import com.amazon.csapp.customviews.CSAppSearchResultsView;
import com.amazon.csapp.customviews.CSAppWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.UserGuideSearchServer;

@RunWith(RobolectricTestRunner.class)
public class HeaderSearchTest {
    static final List<String> WIRELESS = Arrays.asList("Connect to a Wireless Network",
            "Add a Network Manually", "Turn On Airplane Mode", "Pair a Bluetooth Device");
    private UserGuideSearchServer server;
    private CSActivity activity;

    @Before
    public void start() throws Exception {
        // A new server for each test, so the request counts asserted below start from zero.
        server = UserGuideSearchServer.start();
        activity = Host.start(Host.launcherIntent()).get();
    }

    @After
    public void stopServer() {
        // Frees the search port, which the next test's server or service binds again.
        server.stop();
    }

    static List<String> titles(CSActivity activity) {
        final ListAdapter adapter = ((EnhancedListView) activity.findViewById(R.id.search_results)).getAdapter();
        final List<String> out = new ArrayList<>();
        // Each adapter item is cast to SearchResult, including the blank-term and no-results rows,
        // whose titles carry that row's text.
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((SearchResult) adapter.getItem(i)).getTitle());
        }
        return out;
    }

    /** The view of the given class in the content area, or null. */
    static <T> T shown(CSActivity activity, Class<T> type) {
        final ViewGroup content = activity.findViewById(R.id.content);
        // Only direct children of the content area are checked, and the first match wins.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    /** The engine of the web page in the content area: the WebView inside it. */
    static WebView engine(CSActivity activity) {
        View view = shown(activity, CSAppWebView.class);
        // Descends through each level's first child, so the WebView must sit on that first-child
        // chain; if the shown view is itself a WebView, the loop does not run.
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (WebView) view;
    }

    /** The node id of the user-guide page the web page loads. */
    static String nodeOfShownPage(CSActivity activity) {
        // The shadow records the last URL handed to the WebView; the result is null if that URL
        // has no nodeId parameter.
        return Uri.parse(shadowOf(engine(activity)).getLastLoadedUrl()).getQueryParameter("nodeId");
    }

    /** Waits, as long as the search may take, until the results list leaves the blank-term state. */
    static void awaitResults(CSActivity activity) throws InterruptedException {
        final String blank = activity.getString(R.string.search_term_blank);
        // Runs main-looper tasks scheduled within the next 350 ms, so a search posted after typing
        // can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        // The answer comes back on another thread, so each pass sleeps 20 ms and then idles the
        // main looper to deliver it, for about 5 s at most; on timeout it returns quietly and the
        // caller's assertion fails.
        for (int i = 0; i < 250 && titles(activity).equals(Arrays.asList(blank)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types the term into the expanded header search box and waits for its results. */
    private void type(String term) throws InterruptedException {
        final HeaderActionBar header = activity.findViewById(R.id.TitleBox);
        final AutoCompleteTextView field = (AutoCompleteTextView) header.getAutoCompleteSearchView().getChildAt(0);
        // Clearing first brings back the blank-term row, so awaitResults waits for this term's
        // answer instead of returning on the previous term's titles.
        field.setText("");
        field.setText(term);
        awaitResults(activity);
    }

    @Test
    public void searchKeyThenTypedTermListsTitlesAndResultOpensNodeAndBackRestoresQuery() throws Exception {
        final HeaderActionBar header = activity.findViewById(R.id.TitleBox);
        // The search key alone must expand the header and put the results view in the content
        // area.
        activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertEquals(HeaderActionBar.SearchState.EXPANDED, header.getSearchState());
        assertTrue(shown(activity, CSAppSearchResultsView.class) != null);

        type("wireless");
        assertEquals(WIRELESS, titles(activity));
        // With no keyboard shown, back passes the focused header before the input method.
        header.getAutoCompleteSearchView().getChildAt(0).requestFocus();
        final View decor = activity.getWindow().getDecorView();
        // Both halves of the key press must come back unhandled here, leaving the search open for
        // the click below.
        assertFalse(decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        final EnhancedListView list = activity.findViewById(R.id.search_results);
        // Clicks the first row with a freshly built row view; "Connect to a Wireless Network" is
        // expected to open node 1001.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1001", nodeOfShownPage(activity));
        final WebView engine = engine(activity);
        // Robolectric never finishes a page load by itself, so the test reports it by hand before
        // checking that the header has closed.
        shadowOf(engine).getWebViewClient().onPageFinished(engine, shadowOf(engine).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HeaderActionBar.SearchState.CLOSED, header.getSearchState());

        // Back from the page must bring back the results view, the expanded header, the typed term
        // and the same titles.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, CSAppSearchResultsView.class) != null);
        assertEquals(HeaderActionBar.SearchState.EXPANDED, header.getSearchState());
        assertEquals("wireless", ((AutoCompleteTextView) header.getAutoCompleteSearchView().getChildAt(0))
                .getText().toString());
        assertEquals(WIRELESS, titles(activity));
    }

    @Test
    public void sameTermComesFromCacheUntilAccountChanges() throws Exception {
        ((HeaderActionBar) activity.findViewById(R.id.TitleBox)).setSearchState(HeaderActionBar.SearchState.EXPANDED);
        type("camera");
        type("camera");
        assertEquals(Arrays.asList("Take Photos & Videos"), titles(activity));
        // Two searches for the same term but only one request: the second answer came from the
        // cache.
        assertEquals(1, server.getRequestCount());

        // The account-added broadcast empties the cache, so the next "camera" goes to the server
        // again and the count becomes 2.
        activity.sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.added"));
        shadowOf(Looper.getMainLooper()).idle();
        type("camera");
        assertEquals(Arrays.asList("Take Photos & Videos"), titles(activity));
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void termWithoutHitsShowsNoResultsRow() throws Exception {
        ((HeaderActionBar) activity.findViewById(R.id.TitleBox)).setSearchState(HeaderActionBar.SearchState.EXPANDED);
        type("zebra");
        // A term without hits yields one row, no_results_match formatted with the term, and still
        // costs one request.
        assertEquals(Arrays.asList(activity.getString(R.string.no_results_match, "zebra")), titles(activity));
        assertEquals(1, server.getRequestCount());
    }
}
