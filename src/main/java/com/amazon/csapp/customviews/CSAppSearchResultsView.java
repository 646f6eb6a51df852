package com.amazon.csapp.customviews;

import amazon.widget.EnhancedListView;
import amazon.widget.HeaderActionBar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.R;
import com.amazon.csapp.ViewManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.domain.NativeHelpPage;
import com.amazon.csapp.search.SearchProvider;
import com.amazon.csapp.search.SearchResult;
import com.amazon.csapp.utils.ViewUtilities;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The CSAppSearchResultsView displays search results for a query.
 * Instances are created through {@link CSAppSearchResultsView.Factory}.
 */
@SuppressLint("ViewConstructor")
public class CSAppSearchResultsView extends CSAppNativeView {

    private static final String TAG = LogUtilities.getTag(CSAppSearchResultsView.class);

    // Listener which handles search results list interaction events
    private final SearchResultsEventListener searchResultsEventListener;

    // SearchResult which indicates a blank search term
    private final SearchResult blankSearchTermResult;

    // String to be displayed in the search list view when no results match query
    private final String noResultsMatch;

    // The adapter which forms and binds custom views for the list
    private final SearchResultsListAdapter searchResultsAdapter;

    /**
     * Cached reference to the app header bar
     */
    private final HeaderActionBar header;

    /**
     * Hiding constructor. Direct instantiation from outside this class is
     * disallowed. {@link CSAppSearchResultsView.Factory#create(ViewManager)} should be used
     * instead to create an instance.
     * @param activity View's parent activity
     * @param viewUtilities utilities for handling views
     * @param metricEventManager MetricEventManager to use when reporting metric events
     * @param searchResultsAdapter the search result adapter to use when rendering this view
     * @param headerController controller for custom header views
     * @param searchResultsEventListener the event listener to use when user interacts with the view
     */
    private CSAppSearchResultsView(Activity activity,
                                   ViewUtilities viewUtilities,
                                   MetricEventManager metricEventManager,
                                   SearchResultsListAdapter searchResultsAdapter,
                                   ActivityHeaderBarController headerController,
                                   SearchResultsEventListener searchResultsEventListener) {
        // The list lookup further down depends on the view that this superclass call sets up, so
        // this call must stay first.
        super(activity, NativeHelpPage.SEARCH_RESULTS, R.layout.search_results, viewUtilities,
                metricEventManager, headerController);

        this.searchResultsEventListener = searchResultsEventListener;
        String blankSearchTermTitle = activity.getResources().getString(R.string.search_term_blank);
        // The placeholder row carries only a title and six nulls, so the adapter has to render a
        // result that has nothing but a title.
        blankSearchTermResult = new SearchResult(blankSearchTermTitle, null, null, null, null, null, null);
        noResultsMatch = activity.getResources().getString(R.string.no_results_match);

        this.searchResultsAdapter = searchResultsAdapter;

        // This is looked up on the activity, not on this view, and may be null; setSearchQuery
        // checks for that before using it.
        header = (HeaderActionBar) activity.findViewById(R.id.TitleBox);

        EnhancedListView searchResultsList = ((EnhancedListView) findViewById(R.id.search_results));
        searchResultsList.setAdapter(searchResultsAdapter);

        // The list starts with the blank-term row, so it is never empty before the first search.
        clearSearchResults();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Just need to set the adapter again since internal search result list is maintained by adapter
        ((EnhancedListView) findViewById(R.id.search_results)).setAdapter(searchResultsAdapter);
    }

    @Override
    public void activateView() {
        super.activateView();

        EnhancedListView searchResultsListView = (EnhancedListView) findViewById(R.id.search_results);
        // The click listener is attached only while the view is active, and deactivateView removes
        // it again.
        searchResultsListView.setOnItemClickListener(searchResultsEventListener);
    }

    @Override
    public void deactivateView() {
        EnhancedListView searchResultsListView = (EnhancedListView) findViewById(R.id.search_results);
        // The listener is detached before the superclass deactivates, the reverse of the order in
        // activateView.
        searchResultsListView.setOnItemClickListener(null);

        super.deactivateView();
    }

    /**
     * This function displays blank search results container (with 'search term is blank message').
     */
    public void clearSearchResults() {
        // Clear, add and notify belong together; without notifyDataSetChanged the list keeps
        // showing the old rows.
        searchResultsAdapter.clear();
        searchResultsAdapter.add(blankSearchTermResult);
        searchResultsAdapter.notifyDataSetChanged();
    }

    /**
     * This function adds search results to the container (or 'no results match' message if no
     * results found).
     * @param newResults the results to be displayed
     * @param currentQuery the original query for which the search results is being displayed
     */
    public void setSearchResults(Collection<? extends SearchResult> newResults, String currentQuery) {
        searchResultsAdapter.clear();
        // A null collection and an empty one are treated the same way: both show the single "no
        // results" row.
        if (newResults != null && !newResults.isEmpty()) {
            Log.d(TAG, "results for query available:" + currentQuery);
            searchResultsAdapter.addAll(newResults);
        } else {
            Log.d(TAG, "results for query is Empty:" + currentQuery);
            // The current query is passed as the only format argument to the no-results string.
            SearchResult noResultSearchTerm = new SearchResult(String.format(noResultsMatch, currentQuery),
                    null, null, null, null, null, null);
            searchResultsAdapter.add(noResultSearchTerm);
        }
        searchResultsAdapter.notifyDataSetChanged();
    }

    /**
     * This function sets the query in the header bar's search view, if the query is not empty
     * and a header bar is available.
     * @param query The query to be set in the header bar
     */
    public void setSearchQuery(String query) {
        // A null or empty query leaves the header's search text as it was.
        if (!TextUtils.isEmpty(query)) {
            if (header != null) {
                header.getAutoCompleteSearchView().setQueryText(query);
            } else {
                Log.d(TAG, "No header to populate query searched:" + query);
            }
        } else {
            Log.d(TAG, "No cached results for query :" + query);
        }
    }

    /**
     * The factory is responsible for constructing instances of this class
     * and reuses the single instance once created.
     */
    @Singleton
    public static class Factory {
        /**
         * There is one view per factory, and a later create call ignores its viewManager. The
         * returned view keeps the listener built from the first viewManager.
         */
        private CSAppSearchResultsView instance = null;

        private final Activity activity;
        private final MetricEventManager metricEventManager;
        private final ViewUtilities viewUtilities;
        private final ActivityHeaderBarController headerController;

        /**
         * The constructor for the factory
         * @param activity the activity which this factory will use to create this view
         * @param metricEventManager MetricEventManager to use when reporting metric events
         * @param views ViewFactory instance (not used by the factory)
         * @param viewUtilities utilities for handling views
         * @param headerController controller for custom header views
         * @param searchProvider search provider (not used by the factory)
         */
        @Inject
        public Factory(Activity activity, MetricEventManager metricEventManager, ViewFactory views,
                       ViewUtilities viewUtilities, ActivityHeaderBarController headerController,
                       SearchProvider searchProvider) {
            this.activity = activity;
            this.metricEventManager = metricEventManager;
            this.viewUtilities = viewUtilities;
            this.headerController = headerController;
        }

        /**
         * Creates or returns an already created instance of our CSAppSearchResultsView
         * @param viewManager the view manager handed to the search results event listener
         * @return an instance of {@link CSAppSearchResultsView}
         */
        public synchronized CSAppSearchResultsView create(ViewManager viewManager) {
            // create is synchronized, so two concurrent callers cannot build two views.
            if (instance == null) {
                SearchResultsEventListener searchResultsEventListener = new SearchResultsEventListener(viewManager);

                SearchResultsListAdapter searchResultsAdapter = new SearchResultsListAdapter(activity);
                instance = new CSAppSearchResultsView(activity,
                        viewUtilities,
                        metricEventManager,
                        searchResultsAdapter,
                        headerController,
                        searchResultsEventListener);
            }
            return instance;
        }
    }
}
