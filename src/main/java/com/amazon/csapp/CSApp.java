package com.amazon.csapp;

import android.app.Application;
import android.os.StrictMode;
import android.util.Log;
import android.util.LruCache;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.search.SearchResults;
import com.amazon.identity.auth.device.api.MAPInit;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Process-wide entry point. It runs MAP and web engine setup once per process and owns the search
 * results cache shared by every caller.
 */
public class CSApp extends Application {
    /**
     * The default search results cache size.
     */
    private static final int CACHE_SIZE = 15;

    private static final String TAG = LogUtilities.getTag(CSApp.class);

    /**
     * Indicates if the current instance of CSAPP is a Development build. 
     */
    private boolean debugBuild;

    /** LRU cache of paginated search results keyed off of query. */
    private final LruCache<String, Set<SearchResultsCacheEntry>> searchResultsCache
        = new LruCache<String, Set<SearchResultsCacheEntry>>(CACHE_SIZE);

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize MAP first
        Log.d(TAG, "Calling MAPInit");
        // Kept ahead of the web engine setup below, as the existing comment requires.
        MAPInit.getInstance(this).initialize();

        Log.d(TAG, "Initializing AmazonWebKitFactory");
        AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();
        // The render process also starts this Application. Factory initialization and cookie
        // acceptance happen only outside it.
        if (!factory.isRenderProcess(this)) {
            factory.initialize(this);
            factory.getCookieManager().setAcceptCookie(true);
        }

        // Read from resources, so the StrictMode checks below follow the build's resource value
        // rather than a code constant.
        debugBuild = getResources().getBoolean(R.bool.is_debug);

        if (debugBuild) {
            // Enable Strict Mode capabilities
            Log.d(TAG, "Enabling Strictmode checks");
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            // Because of penaltyDeath, a leaked SQLite object kills the process in debug builds
            // instead of only being logged.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }
    }

    /**
     * @param que 查询关键字
     * @param pageNumber 分页查询页码
     */
    public SearchResults getCachedSearchResults(String que, int pageNumber) {
        // Stays null when the query is unknown or the requested page was never added.
        SearchResults results = null;

        // Look up cached results by query in LRU cache.
        // Returned result set is a hash set because a query can be paginated.
        final Set<SearchResultsCacheEntry> resultSet;
        // Every cache access locks on the cache object itself. Keep the same monitor for any new
        // access path.
        synchronized (searchResultsCache) {
            resultSet = searchResultsCache.get(que);

            if (resultSet != null) {
                // Iterate through page cache entries to find the requested one
                for (final SearchResultsCacheEntry cacheEntry : resultSet) {
                    if (cacheEntry.getPageNumber() == pageNumber) {
                        results = cacheEntry.getSearchResults();
                        break;
                    }
                }
            }
        }

        return results;
    }

    /**
     * The cache capacity counts queries, not pages. LruCache sizes each entry as one by default,
     * so 15 queries are kept, each with any number of pages.
     */
    public void addSearchResultsToCache(String query, SearchResults searchResults) {
        final SearchResultsCacheEntry cacheEntry = new SearchResultsCacheEntry(searchResults);
        synchronized (searchResultsCache) {
            // The get also marks this query as most recently used.
            final Set<SearchResultsCacheEntry> querySet = searchResultsCache.get(query);
            if (querySet == null) {
                final Set<SearchResultsCacheEntry> newQuerySet = new HashSet<SearchResultsCacheEntry>();
                newQuerySet.add(cacheEntry);
                searchResultsCache.put(query, newQuerySet);
            } else {
                // Entries compare by identity, so any existing entry for the same page is removed
                // before the new one is added.
                for (final Iterator<SearchResultsCacheEntry> it = querySet.iterator(); it.hasNext();) {
                    if (it.next().getPageNumber() == cacheEntry.getPageNumber()) {
                        it.remove();
                    }
                }
                querySet.add(cacheEntry);
            }
        }
    }

    public void clearCachedSearchResults() {
        synchronized (searchResultsCache) {
            // Drops every query and all of its pages.
            searchResultsCache.evictAll();
        }
    }

    private static final class SearchResultsCacheEntry {
        /** Represents a cached search result. */
        private SearchResults searchResults;

        public SearchResultsCacheEntry(SearchResults results) {
            searchResults = results;
        }

        public final SearchResults getSearchResults() {
            return searchResults;
        }

        /**
         * Read from the wrapped results on each call, so a null results object throws here.
         */
        public final int getPageNumber() {
            return searchResults.getPageNumber();
        }
    }
}
