package com.amazon.csapp.search;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.CSApp;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.domain.PageLocation;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.web.JSONRetriever;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the {@link SearchProvider} interface that performs User Guide search
 * via an HTTP service.
 */
@Singleton
public class RemoteUserGuideSearchProviderImpl implements SearchProvider {
    /** The page name for the search service. */
    private static final String SEARCH_PAGE_NAME = "UserGuideSearch";
    /** Timeout (in milliseconds) for connections to the search service. */
    private static final int CONNECTION_TIMEOUT_MILLIS = 750;
    private static final String TAG = LogUtilities.getTag(RemoteUserGuideSearchProviderImpl.class);
    private final ResourceManager resources;
    private final JSONRetriever retriever;
    private final ConnectivityChecker connectivity;
    private CSApp csApp;
    //active searches map is used to maintain list of active searches to prevent them to linger around

    private final Set<Future<JSONObject>> activeSearches = Collections.newSetFromMap(new WeakHashMap<Future<JSONObject>, Boolean>());

    /**
     * The application context must be a CSApp; any other application class fails the cast with a
     * ClassCastException at construction.
     */
    @Inject
    public RemoteUserGuideSearchProviderImpl(final ResourceManager resources,
                                             final JSONRetriever retriever,
                                             final ConnectivityChecker connectivity,
                                             final Context context) {
        this.resources = resources;
        this.retriever = retriever;
        this.connectivity = connectivity;
        //casting app context to CSApp to get access to cache
        csApp = ((CSApp) context.getApplicationContext());
    }

    /**
     * Cached results for the same string and page number are returned without a network call. No
     * connectivity, an unbuildable URL, or a failed or interrupted request all give an empty
     * SearchResults rather than an exception.
     */
    @Override
    public SearchResults search(final String searchString, final String countryCode, final int pageNumber,
                                final int pageSize, final int excerptSize) throws IllegalArgumentException, NoResultsFoundException {

        SearchResults searchResults = csApp.getCachedSearchResults(searchString, pageNumber);

        if (searchResults == null) {
            List<SearchResult> results = new LinkedList<SearchResult>();

            if (connectivity.isConnectionEnabled()) {
                final URL url = constructSearchUrl(searchString, countryCode, pageNumber, pageSize, excerptSize);

                if (url != null) {
                    JSONObject rawResults = null;
                    Future<JSONObject> activeSearch = null;

                    try {
                        // The future is registered before the blocking get() so
                        // cancelActiveSearches can interrupt it. The set holds futures weakly, so
                        // one no longer referenced elsewhere drops out by itself.
                        activeSearch = retriever.retrieveJSONAsync(url, CONNECTION_TIMEOUT_MILLIS);

                        synchronized (activeSearches) {
                            activeSearches.add(activeSearch);
                        }

                        // If cancelActiveSearches cancels this future, get() throws
                        // CancellationException. It is caught below and gives empty results.
                        rawResults = activeSearch.get();
                    } catch (CancellationException e) {
                        Log.i(TAG, "Search was cancelled: ", e);
                    } catch (ExecutionException e) {
                        Log.i(TAG, "Error executing search: ", e);
                    } catch (InterruptedException e) {
                        Log.i(TAG, "Search was cancelled: ", e);
                    } finally {
                        // Runs whether the request succeeded, failed or was interrupted, so a
                        // finished future is never left registered for a later cancel.
                        synchronized (activeSearches) {
                            activeSearches.remove(activeSearch);
                        }
                    }

                    if (rawResults != null) {
                        results = extractResults(rawResults);
                    }
                }
            }

            // The third argument is the number of results actually extracted, not the requested
            // pageSize. For example, 3 hits on a request for 50 records a page size of 3.
            searchResults = new SearchResults(results, pageNumber, results.size());

            // Empty results are never cached, so a later call for the same string asks the service
            // again.
            if (searchResults.getResults().size() > 0) {
                csApp.addSearchResultsToCache(searchString, searchResults);
            }
        }
        return searchResults;
    }

    @Override
    public void cancelActiveSearches() {
        // The lock keeps search() from adding or removing while this loop iterates, because the
        // weak set is not thread-safe by itself. cancel(true) interrupts a request that is already
        // running.
        synchronized (activeSearches) {
            for (Future<JSONObject> search : activeSearches) {
                try {
                    search.cancel(true);
                } catch (Exception e) {
                    Log.w(TAG, "Unable to cancel search", e);
                }
            }
        }
    }

    /**
     * Formulates the URL that will be used to launch the search.
     *
     * @param searchString The search string.
     * @param locale The language the search should be conducted in.
     * @param pageNumber Number of page of results.
     * @param pageSize Maximum number of results allowed per page.
     * @param excerptSize Maximum number of characters that the returned excerpt will contain.
     * @return The URL to launch the search, or null if it could not be constructed.
     */
    private URL constructSearchUrl(final String searchString, final String locale, final int pageNumber,
                                   final int pageSize, final int excerptSize) {
        URL url = null;

        try {
            // Uri.Builder percent-encodes each appended value, so a search string containing
            // spaces or "&" stays a single parameter.
            final Uri.Builder searchURLBuilder = Uri.parse(resources.getUrl(SEARCH_PAGE_NAME, false).toString()).buildUpon();

            searchURLBuilder.appendQueryParameter("ie", "UTF8");
            searchURLBuilder.appendQueryParameter("queryString", searchString);
            searchURLBuilder.appendQueryParameter("pageSize", Integer.toString(pageSize));
            searchURLBuilder.appendQueryParameter("pageNumber", Integer.toString(pageNumber));
            searchURLBuilder.appendQueryParameter("excerptLength", Integer.toString(excerptSize));
            searchURLBuilder.appendQueryParameter("language", locale);

            // A MalformedURLException leaves url null, which search() treats as no results.
            url = new URL(searchURLBuilder.build().toString());
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error constructing search url: ", e);
        }

        return url;
    }

    /**
     * Extracts the search results from the response to the search query.
     *
     * @param response The JSON response from the search query.
     * @return List of {@link SearchResult} objects contained in the response.
     */
    private List<SearchResult> extractResults(final JSONObject response) {
        final List<SearchResult> results = new LinkedList<SearchResult>();
        final JSONArray resultsArray = response.optJSONArray("results");

        if (resultsArray != null) {
            for (int i = 0; i < resultsArray.length(); ++i) {
                try {
                    final JSONObject dataObject = resultsArray.getJSONObject(i);
                    // An entry with a missing or empty nodeId is dropped. An entry that is not a
                    // JSON object is logged and skipped without stopping the loop.
                    if (dataObject != null && !TextUtils.isEmpty(dataObject.optString("nodeId"))) {
                        final SearchResult newResult = constructSearchResult(dataObject);
                        results.add(newResult);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Search result is invalid JSON: ", e);
                }
            }
        }

        return results;
    }

    /**
     * Creates a {@link SearchResult} object from the JSON representation of the search result.
     *
     * @param data Data for the individual search result.
     * @return The {@link SearchResult} constructed from the JSON data.
     */
    private SearchResult constructSearchResult(final JSONObject data) {
        // A missing title falls back to the UsersGuideHeader string, and a missing summary or
        // excerpt becomes empty. Content fields are always null and the location is always ONLINE.
        return new SearchResult(
                stripHTML(data.optString("title", resources.getString("UsersGuideHeader"))),
                stripHTML(data.optString("summary", "")),
                stripHTML(data.optString("excerpt", "")),
                null,
                null,
                data.optString("nodeId"),
                PageLocation.ONLINE
        );
    }

    /**
     * Strips HTML from content returned from the search service.
     *
     * @param content Original content.
     * @return The content with HTML stripped.
     */
    private String stripHTML(final String content) {
        // Html.fromHtml also decodes entities, so "a &amp; b" becomes "a & b".
        return Html.fromHtml(content).toString();
    }
}
