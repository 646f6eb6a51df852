/*
 * Tests the search content provider that serves the device's global search. Queries go through a
 * content URI with a term and an optional limit, and come back as six-column rows: one grouped row
 * for several hits, one single row for one hit, none otherwise. The tests also rebuild the launch
 * intents from those rows and check what the activity shows when started with them, check that
 * cancelling a query stops one whose background load is still queued, and check how rows are built
 * from a recording search provider.
 */
package com.amazon.csapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.widget.HeaderActionBar;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.amazon.csapp.CSActivity;
import com.amazon.csapp.Host;
import com.amazon.csapp.R;
import com.amazon.csapp.core.domain.PageLocation;
import com.amazon.csapp.customviews.CSAppSearchResultsView;
import com.amazon.kindle.search.USearchManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.server.UserGuideSearchServer;

@RunWith(RobolectricTestRunner.class)
public class SearchContentProviderTest {
    /**
     * The icon URI expected in the fifth column of every row.
     */
    private static final String ICON = "android.resource://com.amazon.csapp/drawable/csappicon";
    private UserGuideSearchServer server;

    @Before
    public void prepare() {
        // The device's global search asks the provider in the app's process, prepared as the host does.
        Host.prepare();
    }

    @After
    public void stopServer() {
        // The row-building test never starts a server, so this may still be null.
        if (server != null) {
            server.stop();
        }
    }

    private static Uri uri(String term, String limit) {
        final Uri.Builder b = Uri.parse("content://com.amazon.csapp.search/search").buildUpon();
        b.appendQueryParameter("query", term);
        // With a null limit the parameter is left out and the provider's default applies, which is
        // fifty according to the last test.
        return limit == null ? b.build() : b.appendQueryParameter("limit", limit).build();
    }

    /** Rows as lists of the six columns, in column order. */
    private static List<List<Object>> rows(Cursor cursor) {
        // Column names and order are checked before any row is read; entryType is the only integer
        // column.
        assertEquals(Arrays.asList("text", "stext", "did", "entryType", "icon", "groupedIntentUri"),
                Arrays.asList(cursor.getColumnNames()));
        final List<List<Object>> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(Arrays.asList(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3), cursor.getString(4), cursor.getString(5)));
        }
        // Closing here lets callers work with plain lists.
        cursor.close();
        return rows;
    }

    private static List<List<Object>> globalSearch(String term, String limit) {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Goes through the ContentResolver the way global search does; this signal is never
        // cancelled.
        return rows(resolver.query(uri(term, limit), null, null, null, null, new CancellationSignal()));
    }

    /** The launch intent the search app builds from a row: its intent: URI plus the row's did. */
    private static Intent launch(List<Object> row) throws Exception {
        return Intent.parseUri((String) row.get(5), Intent.URI_INTENT_SCHEME).putExtra("did", (String) row.get(2));
    }

    @Test
    public void globalSearchGivesGroupedRowSingleRowOrNone() throws Exception {
        server = UserGuideSearchServer.start();
        // Four hits collapse into one grouped row: its text is one_line_search_result formatted
        // with 4, it has no second line, its did is "UnifiedSearch" and its intent opens
        // CSActivity with the term as an extra.
        final List<List<Object>> grouped = globalSearch("wireless", "10");
        assertEquals(1, grouped.size());
        assertEquals(Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.one_line_search_result, 4),
                null, "UnifiedSearch", USearchManager.FLAG_ENTRY_TYPE_GROUPED, ICON), grouped.get(0).subList(0, 5));
        final Intent groupedIntent = launch(grouped.get(0));
        assertEquals(CSActivity.class.getName(), groupedIntent.getComponent().getClassName());
        assertEquals("wireless", groupedIntent.getStringExtra("term"));

        // A single hit gives a single row with the title, the excerpt, node id 1005 and a plain
        // CSActivity intent carrying no term.
        assertEquals(Arrays.asList(Arrays.asList("Take Photos & Videos", "Camera app and tap the", "1005",
                USearchManager.FLAG_ENTRY_TYPE_SINGLE, ICON, new Intent(RuntimeEnvironment.getApplication(),
                        CSActivity.class).toUri(Intent.URI_INTENT_SCHEME))), globalSearch("camera", null));
        // The limit is the page size asked of the service: one hit of three, the best one.
        assertEquals("Add a Network Manually", globalSearch("network", "1").get(0).get(0));

        assertEquals(0, globalSearch("?!", "10").size());
        assertEquals(0, globalSearch("zebra", "10").size());
        // Four requests for five queries (wireless, camera, network, zebra): "?!" never reached
        // the service.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void cancellationStopsSearchStillWaitingForItsAnswer() throws Exception {
        server = UserGuideSearchServer.start();
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final CancellationSignal signal = new CancellationSignal();
        // This query makes no request, but it creates the provider on this thread before the
        // executor is swapped.
        resolver.query(uri("?!", null), null, null, null, null, signal).close(); // creates the provider here
        // Background loads wait in the queue, as behind busy pool threads.
        final List<Runnable> queued = Collections.synchronizedList(new ArrayList<>());
        // Background tasks are only collected, never run, so the search's load stays queued.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        final FutureTask<Cursor> query = new FutureTask<>(
                () -> resolver.query(uri("wireless", null), null, null, null, null, signal));
        final Thread searching = new Thread(query);
        // Daemon, so a thread stuck in the query cannot keep the test JVM alive.
        searching.setDaemon(true);
        searching.start();
        // Waits until a load has been queued and the searching thread is blocked waiting for its
        // answer.
        while (queued.isEmpty() || searching.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }

        signal.cancel();
        // Cancelling from the test thread must release the blocked query with an empty cursor well
        // within 5 s, even though the queued load never ran.
        assertEquals(0, query.get(5, TimeUnit.SECONDS).getCount());
    }

    @Test
    public void groupedResultOpensResultsViewWithTermInHeader() throws Exception {
        server = UserGuideSearchServer.start();
        // Starts the activity from the grouped row's intent and waits for its results.
        final CSActivity activity = Host.start(launch(globalSearch("wireless", null).get(0))).get();
        HeaderSearchTest.awaitResults(activity);

        assertTrue(HeaderSearchTest.shown(activity, CSAppSearchResultsView.class) != null);
        final HeaderActionBar header = activity.findViewById(R.id.TitleBox);
        assertEquals("wireless", ((AutoCompleteTextView) header.getAutoCompleteSearchView().getChildAt(0))
                .getText().toString());
        assertEquals(HeaderSearchTest.WIRELESS, HeaderSearchTest.titles(activity));
    }

    @Test
    public void singleResultOpensUserGuidePageOfItsNode() throws Exception {
        server = UserGuideSearchServer.start();
        final CSActivity activity = Host.start(launch(globalSearch("camera", null).get(0))).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page opened from the single row loads node 1005, the row's did.
        assertEquals("1005", HeaderSearchTest.nodeOfShownPage(activity));
    }

    /** Records what the provider asks and answers with the given results. */
    private static final class Recording implements SearchProvider {
        final List<String> asked = new ArrayList<>();
        final List<SearchResult> answer;

        Recording(SearchResult... answer) {
            this.answer = Arrays.asList(answer);
        }

        @Override
        public SearchResults search(String term, String language, int page, int size, int excerpt) {
            // Each call is recorded as one space-separated string so both the order and the
            // arguments can be compared.
            asked.add(term + " " + language + " " + page + " " + size + " " + excerpt);
            // Returns the fixed results, echoing the asked page, with their count as the size.
            return new SearchResults(answer, page, answer.size());
        }

        @Override
        public void cancelActiveSearches() {
        }
    }

    @Test
    public void rowsTakeExcerptElseSummaryAndLimitElseFifty() {
        // Queries this provider object directly instead of through the resolver.
        final SearchContentProvider provider = Robolectric.setupContentProvider(SearchContentProvider.class);
        final Recording one = new Recording(
                new SearchResult("Title", "The summary.", "", null, null, "77", PageLocation.ONLINE));
        provider.providerFactory.setSearchProvider(one);

        assertEquals(Arrays.asList("Title", "The summary.", "77"),
                rows(provider.query(uri("word", "x"), null, null, null, null)).get(0).subList(0, 3));
        provider.query(uri("word", "7"), null, null, null, null);
        // Limit "x" is not a number and was asked as size 50, while "7" became size 7; language
        // "en_US", page 1 and excerpt 25 stay fixed.
        assertEquals(Arrays.asList("word en_US 1 50 25", "word en_US 1 7 25"), one.asked);

        final Recording none = new Recording();
        provider.providerFactory.setSearchProvider(none);
        // No results give no rows.
        assertEquals(0, rows(provider.query(uri("word", null), null, null, null, null)).size());
    }
}
