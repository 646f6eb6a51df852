package com.amazon.csapp.search;

import amazon.widget.AutoCompleteSearchView;
import amazon.widget.HeaderActionBar;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.amazon.csapp.ViewManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.core.history.ViewHistoryListener;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.customviews.CSAppSearchResultsView;

import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A listener attached to the {@link AutoCompleteSearchView} and its
 * enclosing {@link HeaderActionBar}. This listener manages mediation between
 * the views and their sources of data.
 */
public class HeaderBarSearchListener implements AutoCompleteSearchView.QueryListener,
        AutoCompleteSearchView.SuggestionProvider, HeaderActionBar.OnSearchStateChangeListener,
        TextWatcher, ViewHistoryListener, QueryChangeListener {
    private static final String TAG = LogUtilities.getTag(HeaderBarSearchListener.class);
    /**
     * find() accepts a query containing at least one word character anywhere, so " a?" passes and
     * "!!" is rejected.
     */
    private static final Pattern VALID_SEARCH_TERM = Pattern.compile("\\w+");
    /**
     * Debounce delay. A new query within 350 ms removes the search scheduled for the previous one.
     */
    private static final int SEARCH_DELAY_TIME_IN_MILLIS = 350;
    
    private final HeaderActionBar header;
    private final ViewManager viewManager;
    private final ConnectivityChecker connectivity;
    private final Activity activity;
    private final CSAppSearchResultsView searchResultsView;
    private final SearchProviderFactory providerFactory;
    /**
     * Searches already started by the delayed tasks. Every query change or clear cancels them.
     */
    private final Stack<SearchAsyncTask> pendingSearches;
    private final LocaleUtilities localeUtilities;
    /**
     * Static, so all listener instances share the latest query. Finishing tasks read it to drop
     * results after the box is cleared.
     */
    private static String currentSearchQuery;
    private Handler delaySearchHandler = null;
    
    HeaderBarSearchListener(final Activity activity, final ViewManager viewManager,
                            final HeaderActionBar header, final SearchProviderFactory providerFactory,
                            final ConnectivityChecker connectivity, final CSAppSearchResultsView searchResultsView,
                            final LocaleUtilities localeUtilities) {
        this.viewManager = viewManager;
        this.header = header;
        this.activity = activity;
        this.providerFactory = providerFactory;
        this.connectivity = connectivity;
        this.searchResultsView = searchResultsView;
        this.localeUtilities = localeUtilities;
        this.pendingSearches = new Stack<SearchAsyncTask>();
        // Registers for query changes from the view manager, which arrive through onQueryChange.
        viewManager.addQueryChangeListener(this);
        // Bound to the looper of the constructing thread, so delayed searches run on that thread.
        delaySearchHandler = new Handler();
    }

    @Override
    public List<String> getSuggestions(final String partialQuery) {
        // Every call first cancels running searches and unsent scheduled ones, so only the latest
        // query can deliver results.
        clearPendingSearches();
        // A null token removes every pending callback and message on this handler.
        delaySearchHandler.removeCallbacksAndMessages(null);
        // Recorded before validation, so even empty or invalid queries replace the shared query.
        currentSearchQuery = partialQuery;
        if (TextUtils.isEmpty(partialQuery)) {
            searchResultsView.clearSearchResults();
        } else if (!VALID_SEARCH_TERM.matcher(partialQuery).find()) {
            Log.w(TAG, "Invalid search term");
        } else if (!connectivity.isConnectionEnabled()) {
            showConnectivityAlertDialog();
        } else {
            // Added small delay before making a async call to search api to reduce number of search api calls.
            final SearchActivityTimerTask task = new SearchActivityTimerTask(partialQuery, searchResultsView,
                                                                             providerFactory.getSearchProvider(),
                                                                             localeUtilities.getDefaultWebsiteLocale(),
                                                                             pendingSearches);
            // Connectivity and validity are checked now, when scheduling, not when the delayed
            // task runs.
            delaySearchHandler.postDelayed(task, SEARCH_DELAY_TIME_IN_MILLIS);
        }

        // Suggestions are never returned here. Results reach the results view asynchronously.
        return null;
    }
    
    private void clearPendingSearches() {
        while (!pendingSearches.isEmpty()) {
            final SearchAsyncTask currentTask = pendingSearches.pop();
            // A null entry stops the drain early and leaves any tasks below it on the stack.
            if (currentTask == null) {
                break;
            }
            // Does not interrupt a running search. A cancelled task gets onCancelled instead of
            // onPostExecute.
            currentTask.cancel(false);
        }
    }

    /**
     * Submitting a query takes no action here.
     */
    @Override
    public void onQuerySubmit(final String queryText, final String selectedItem,          
                              final int selectedPos) {
    }

    @Override
    public void onQueryClear() {
        // Emptying the shared query also blocks results from searches that finish later.
        currentSearchQuery = "";
        clearPendingSearches();
        searchResultsView.clearSearchResults();
    }

    @Override
    public void onSearchStateChange(final HeaderActionBar.SearchState previous,
                                    final HeaderActionBar.SearchState current) {
        // Both expanded and minimized keep the results view shown. Every other state hides it.
        switch (current) {
            case EXPANDED:
            case MINIMIZED:
                Log.d(TAG, "Showing search results");
                viewManager.showSearchResults();
                if (!connectivity.isConnectionEnabled()) {
                    showConnectivityAlertDialog();
                }
                break;

            default:
                Log.d(TAG, "Hiding search results");
                viewManager.hideSearchResults();
                break;
        }
    }

    @Override
    public void currentViewChanged(final CSView currentView, final Direction motion) {
        // Restores the search box only when the results view becomes current. Any other view
        // closes it.
        if (searchResultsView.equals(currentView)) {
            Log.i(TAG, "Force restoring search view");
            switch (motion) {
                case FORWARD:
                    // Reopen the search box with the current query.
                    header.getAutoCompleteSearchView().setQueryText(currentSearchQuery);
                    header.setSearchState(HeaderActionBar.SearchState.EXPANDED);
                    break;
                case BACK:
                    final Runnable task = new RestoreSearchBoxTask(header, currentSearchQuery,
                                                                   viewManager, searchResultsView);
                    // BACK defers the restore to the main looper. The task checks again that the
                    // results view is still current when it runs.
                    final Handler handler = new Handler(activity.getMainLooper());
                    handler.post(task);
                    break;

                default:
                    break;
            }
        } else {
            // The search results view is not the current view, so close the search box.
            Log.i(TAG, "Force closing search view");
            header.setSearchState(HeaderActionBar.SearchState.CLOSED);

        }

    }

    /**
     * Shows the connectivity alert of the search results view on the UI thread.
     */
    private void showConnectivityAlertDialog() {
        // runOnUiThread runs the action at once when already on the UI thread, and otherwise posts
        // it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
               searchResultsView.showConnectivityAlertDialog();
            }
        });
    }


    /**
     * Static, so the task holds only the values it was given and not the enclosing listener.
     */
    private static class SearchAsyncTask extends AsyncTask<Void, Void, List<SearchResult>> {

        private final SearchProvider searchProvider;
        private final CSAppSearchResultsView searchResultsView;
        private final String query;
        private final String websiteLocale;

        SearchAsyncTask(final SearchProvider searchProvider, final CSAppSearchResultsView searchResultsView,
                        final String query, final String websiteLocale) {
            this.searchProvider = searchProvider;
            this.searchResultsView = searchResultsView;
            this.query = query;
            this.websiteLocale = websiteLocale;
        }

        @Override
        public List<SearchResult> doInBackground(final Void... params) {
            Log.i(TAG, "Starting search task.");
            SearchResults result = null;
            try {
            	// Any exception is logged and treated as no results.
            	result =  searchProvider.search(query, websiteLocale, 1, 50, 25);
            } catch (final Exception e) {
            	Log.e(TAG, "Error getting search results: ", e);
            }
            Log.i(TAG, "Search task complete");
            // A null result means the search failed, and onPostExecute then does nothing.
            return result != null ? result.getResults() : null;
        }

        @Override
        public void onPostExecute(final List<SearchResult> searchResults) {
            if (searchResults != null) {
                // Results without a title are removed in place, so the provider's list must be
                // mutable.
                for (final ListIterator<SearchResult> it = searchResults.listIterator(); it.hasNext();) {
                    if (TextUtils.isEmpty(it.next().getTitle())) {
                        it.remove();
                    }
                }
                // Results are dropped if the task was cancelled or the shared query was cleared
                // after the search began.
                if (!isCancelled() && !TextUtils.isEmpty(currentSearchQuery)) {
                    searchResultsView.setSearchResults(searchResults, query);
                }
            }
        }
    }

    /**
     * Compares against the current view at run time, since the view may change between posting and
     * running.
     */
    private static class RestoreSearchBoxTask implements Runnable {

        private final HeaderActionBar header;
        private final String query;
        private final ViewManager viewManager;
        private final CSAppSearchResultsView searchResultsView;

        RestoreSearchBoxTask(final HeaderActionBar header, final String query, final ViewManager viewManager,
                             final CSAppSearchResultsView searchResultsView) {
            this.header = header;
            this.query = query;
            this.viewManager = viewManager;
            this.searchResultsView = searchResultsView;
        }

        @Override
        public void run() {
            // If the search results view is current but the search box is not expanded,
            // restore the search box with the query.
            if (searchResultsView.equals(viewManager.getCurrentView())
                    && header.getSearchState() != HeaderActionBar.SearchState.EXPANDED) {
                header.setSearchState(HeaderActionBar.SearchState.EXPANDED);
                // Unlike the FORWARD path, this expands first and then sets the query text.
                header.getAutoCompleteSearchView().setQueryText(query);
            }
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // empty search box query should clear all pending searches and
        // set search box query string to empty
        if (!header.getSearchState().equals(HeaderActionBar.SearchState.CLOSED) && (s.length() <= 0)) {
            currentSearchQuery = "";
            clearPendingSearches();
            searchResultsView.clearSearchResults();
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, 
                               final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) {
    }

    /**
     * Runs after the debounce delay on the handler's thread and starts the actual search.
     */
    private static class SearchActivityTimerTask implements Runnable {
        private final String query;
        private final CSAppSearchResultsView searchResultsView;
        private final SearchProvider searchProvider;
        private final String preferredWebsiteLocale;
        private final Stack<SearchAsyncTask> pendingSearches;

        public SearchActivityTimerTask(final String query, final CSAppSearchResultsView searchResultsView, 
                final SearchProvider searchProvider, final String preferredWebsiteLocale, 
                final Stack<SearchAsyncTask> pendingSearches) {

            this.query = query;
            this.searchResultsView = searchResultsView;
            this.searchProvider = searchProvider;
            this.preferredWebsiteLocale = preferredWebsiteLocale;
            this.pendingSearches = pendingSearches;
        }

        @Override
        public void run() {
            final SearchAsyncTask searchTask = new SearchAsyncTask(searchProvider, searchResultsView, query,
                    preferredWebsiteLocale);
            Log.i(TAG, "Executing search task");
            // The serial executor runs searches one at a time, in the order they were submitted.
            searchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            // Pushed after starting so clearPendingSearches can cancel it. A clear before this
            // push misses the task.
            pendingSearches.push(searchTask);
        }
    }

    @Override
    public void onQueryChange(final String query) {
        // Existing results are cleared even if the new query is empty, invalid or offline and no
        // search starts.
        searchResultsView.clearSearchResults();
        getSuggestions(query);
    }

    /**
     * Used to create light weight instances of the {@link HeaderBarSearchListener} for
     * individual search views. The shared dependencies are injected into the factory,
     * and each listener is built from them and its own views.
     */
    @Singleton
    public static class Factory {
        /**
         * Shared dependencies are kept here. Each created listener adds its own header and results
         * view.
         */
        private final Activity activity;
        private final ConnectivityChecker connectivity;
        private final SearchProviderFactory providerFactory;
        private final ViewManager viewManager;
        private final LocaleUtilities localeUtilities;

        /**
         * Constructs the new factory.
         *
         * @param activity The activity all newly built views are eventually part of,
         *      provided via injection.
         * @param connectivity The connectivity source for validating a network
         *      connection, provided via injection.
         * @param providerFactory The build configured for system search, provided
         *      via injection.
         * @param viewManager The view manager for listening on back/forward changes.
         * @param localeUtilities The source of the default website locale used for searches.
         */
        @Inject
        public Factory(final Activity activity, final ConnectivityChecker connectivity,
                       final SearchProviderFactory providerFactory, final ViewManager viewManager,
                       final LocaleUtilities localeUtilities) {
            this.activity = activity;
            this.connectivity = connectivity;
            this.providerFactory = providerFactory;
            this.viewManager = viewManager;
            this.localeUtilities = localeUtilities;
        }

        /**
         * Builds a new search view listener from the provided search view. The
         * activity, connectivity, and providerFactory of the resulting search view
         * are that of the factory provided values.
         *
         * @param header The view used to access the search text, and display the
         *      suggestions.
         * @param searchResultsView The view which will display the search results.
         *
         * @return The new search listener.
         */
        public HeaderBarSearchListener create(final HeaderActionBar header,
                                              final CSAppSearchResultsView searchResultsView) {
            // Each call builds a new listener, and each one registers itself with the view
            // manager.
            return new HeaderBarSearchListener(activity, viewManager, header, providerFactory, connectivity,
                                               searchResultsView, localeUtilities);
        }
    }
}
