package com.amazon.csapp.search;

import static org.junit.Assert.assertEquals;

import com.amazon.csapp.Host;
import com.amazon.csapp.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.UserGuideSearchServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteUserGuideSearchProviderImplTest {
    /** A service on the search port that answers every request with the status and body set here. */
    private HttpServer service;
    /**
     * Volatile because the handler reads these on the server's thread while the test thread writes
     * them.
     */
    private volatile int status;
    private volatile String body;
    private final AtomicInteger requests = new AtomicInteger();
    private SearchProvider search;

    @Before
    public void start() throws Exception {
        Host.prepare();
        service = HttpServer.create(new InetSocketAddress("127.0.0.1", UserGuideSearchServer.PORT), 0);
        service.createContext(UserGuideSearchServer.PATH, exchange -> {
            requests.incrementAndGet();
            final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer to send no body, which is how an empty body string
            // is served.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        service.start();
        // Uses the search provider that the content provider's factory hands out.
        search = Robolectric.setupContentProvider(SearchContentProvider.class).providerFactory.getSearchProvider();
    }

    @After
    public void stop() {
        service.stop(0);
    }

    private List<String> answer(int status, String body, String term) throws Exception {
        this.status = status;
        this.body = body;
        final SearchResults results = search.search(term, "en_US", 1, 50, 25);
        final List<String> out = new ArrayList<>();
        for (SearchResult r : results.getResults()) {
            out.add(r.getTitle() + "|" + r.getSummary() + "|" + r.getExcerpt() + "|" + r.getIdentifier());
        }
        // The reported page size must equal the number of kept results, for example 2 for the
        // five-entry answer below.
        assertEquals(out.size(), results.getPageSize());
        return out;
    }

    @Test
    public void resultsWithNodeIdAreKeptWithHtmlStrippedAndDefaultTitleAndCached() throws Exception {
        // Of five entries, only those with a non-empty nodeId survive, "7" and "8": the entry
        // without a nodeId, the bare 5 and the empty nodeId are dropped. Entities are decoded and
        // tags removed, so "A &amp; <b>B</b>" becomes "A & B"; entry 8 has no title, so it takes
        // the user-guide header, with an empty summary and excerpt.
        final String json = "{\"results\":[{\"nodeId\":\"7\",\"title\":\"A &amp; <b>B</b>\",\"summary\":\"<i>s</i>\","
                + "\"excerpt\":\"x &lt; y\"},{\"title\":\"no node\"},5,{\"nodeId\":\"\"},{\"nodeId\":\"8\"}]}";
        final String guide = RuntimeEnvironment.getApplication().getString(R.string.UsersGuideHeader);
        final List<String> expected = Arrays.asList("A & B|s|x < y|7", guide + "||" + "|8");
        assertEquals(expected, answer(200, json, "parse"));
        // Same term, different body, same results and still one request: the first answer was
        // served from the cache.
        assertEquals(expected, answer(200, "{}", "parse"));
        assertEquals(1, requests.get());

        // A new term does reach the service, and an answer without a results array gives zero
        // results.
        assertEquals(0, answer(200, "{\"total\":0}", "other").size());
    }

    @Test
    public void failedRequestsGiveNoResultsAndAreNotCached() throws Exception {
        assertEquals(0, answer(500, "{\"error\":\"down\"}", "same").size());
        assertEquals(0, answer(200, "not json", "same").size());
        assertEquals(0, answer(200, "", "same").size());
        // All three failures (status 500, non-JSON, empty body) reached the service, so none of
        // them was cached.
        assertEquals(3, requests.get());
        service.stop(0);
        // With the service stopped, the connection fails and the search still returns zero results
        // rather than throwing.
        assertEquals(0, answer(200, "{}", "same").size());
    }
}
