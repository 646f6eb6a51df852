/*
 * Answers USearchManager queries by running the URI's query text through the current
 * SearchProvider and turning the hits into a MatrixCursor of at most one row. onCreate must run
 * first, because it injects the factory, locale and resource fields that query reads. The result
 * is one grouped row for several hits, one detail row for a single hit, or an empty cursor. The
 * CancellationSignal overload ties cancellation to cancelActiveSearches before delegating.
 */
package com.amazon.csapp.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.CSActivity;
import com.amazon.csapp.R;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.dagger.CoreModule;
import com.amazon.csapp.dagger.SearchContentProviderModule;
import com.amazon.kindle.search.USearchManager;

import dagger.ObjectGraph;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Implements a search provider for {@link USearchManager}.
 */
public class SearchContentProvider extends ContentProvider {
    /** Tag used for logging errors in the provider. */
    private static final String TAG = LogUtilities.getTag(SearchContentProvider.class);

    /**
     * Column order of every cursor row. query adds its six values in exactly this order, so
     * renaming, adding or reordering a column means changing each row.add sequence too.
     */
    private static final String[] columns = {
            "text",
            "stext",
            "did",
            "entryType",
            "icon",
            "groupedIntentUri"
    };

    /** Number of results requested when the caller gives no limit. */
    protected static final int DEFAULT_PAGE_SIZE = 50;
    /**
     * Passed to search as the excerpt size, the maximum number of characters in each returned
     * excerpt.
     */
    protected static final int EXCERPT_LENGTH = 25;

    /** Used to identify the new search item as a multiple match item. */
    public static final String MULTIPLE_RESULTS_DATA_ID = "UnifiedSearch";

    /** Icon shown with the search results. */
    private static final String CSAPP_ICON_RESOURCE =
            "android.resource://com.amazon.csapp/drawable/csappicon";
    /** Pattern used to validate that a search term contains at least one word character. */
    private static final Pattern VALID_SEARCH_TERM = Pattern.compile("\\w+");

    /**
     * These three fields are set by graph.inject in onCreate through the generated adapter and
     * stay null until then.
     */
    @Inject
    SearchProviderFactory providerFactory;

    @Inject
    LocaleUtilities localeUtilities;

    @Inject
    Resources resources;

    @Override
    public boolean onCreate() {
        Log.i(TAG, "onCreate()");
        // The graph combines the search module with a core module built on this provider's
        // context; inject then assigns the three @Inject fields.
        ObjectGraph graph = ObjectGraph.create(new SearchContentProviderModule(),
                new CoreModule(getContext()));
        graph.inject(this);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Every path returns this cursor. A null URI, a missing or invalid term, a failed search
        // or an empty result yields a cursor with no rows rather than null.
        MatrixCursor cursor = new MatrixCursor(columns);

        if (uri != null) {
            String query = uri.getQueryParameter("query");
            if (!TextUtils.isEmpty(query)) {
                Matcher validTerm = VALID_SEARCH_TERM.matcher(query);
                // find looks for a word character anywhere in the term, so "a!" passes while "!!!"
                // is rejected and logged.
                if (validTerm.find()) {
                    // The caller may limit the page size through the "limit" parameter.
                    String limitString = uri.getQueryParameter("limit");
                    int searchPageSize = DEFAULT_PAGE_SIZE;
                    if (!TextUtils.isEmpty(limitString)) {
                        try {
                            // A limit of "10" sets the page size to 10. A non-numeric value such
                            // as "ten" is logged and leaves the default of 50.
                            searchPageSize = Integer.parseInt(limitString);
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "Error determining search results page size: ", e);
                        }
                    }

                    SearchProvider searchProvider = providerFactory.getSearchProvider();
                    SearchResults results = null;
                    try {
                        // Always asks for page 1 in the preferred website locale. Any exception,
                        // including NoResultsFoundException, is logged and leaves results null,
                        // which gives an empty cursor.
                        results = searchProvider.search(query,
                                localeUtilities.getPreferredWebsiteLocale(), 1, searchPageSize, EXCERPT_LENGTH);
                    } catch (Exception e) {
                        Log.e(TAG, "Error getting search results: ", e);
                    }

                    if (results != null) {
                        List<SearchResult> resultItems = results.getResults();
                        if (resultItems != null && !resultItems.isEmpty()) {
                            Intent intent = new Intent(getContext(), CSActivity.class);
                            MatrixCursor.RowBuilder row = cursor.newRow();
                            // With several hits, one grouped row stands for all of them. Its text
                            // is the hit count formatted into the one_line_search_result string,
                            // stext is null, and the intent carries the query as the "term" extra.
                            if (resultItems.size() > 1) {
                                String resultsDescription = String.format(
                                        resources.getString(R.string.one_line_search_result),
                                        resultItems.size());
                                row.add(resultsDescription);
                                row.add(null);
                                row.add(MULTIPLE_RESULTS_DATA_ID);
                                row.add(USearchManager.FLAG_ENTRY_TYPE_GROUPED);

                                intent.putExtra("term", query);
                            } else {
                                // A single hit fills the row from the result itself; its excerpt
                                // is shown when non-empty, otherwise its summary.
                                SearchResult result = resultItems.get(0);

                                String summary = result.getExcerpt();
                                if (TextUtils.isEmpty(summary)) {
                                    summary = result.getSummary();
                                }

                                row.add(result.getTitle());
                                row.add(summary);
                                row.add(result.getIdentifier());
                                row.add(USearchManager.FLAG_ENTRY_TYPE_SINGLE);

                            }
                            // Both branches end with the icon and the CSActivity intent serialized
                            // with URI_INTENT_SCHEME, filling the last two columns.
                            row.add(CSAPP_ICON_RESOURCE);
                            row.add(intent.toUri(Intent.URI_INTENT_SCHEME));
                        }
                    }
                } else {
                    Log.w(TAG, "Invalid search term");
                }
            } else {
                Log.e(TAG, "No search query term");
            }
        } else {
            Log.e(TAG, "No search URI");
        }

        return cursor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder, CancellationSignal cancellationSignal) {

        // Cancel background search since it is no longer necessary
        if (cancellationSignal != null){
            // On cancellation, calls cancelActiveSearches on whichever provider the factory holds
            // at that moment. For the remote provider, a cancelled search yields empty results, so
            // the delegated query below returns an empty cursor.
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "Cancelling existing searches");
                    providerFactory.getSearchProvider().cancelActiveSearches();
                    Log.d(TAG, "Existing searches cancelled");
                }
            });
        }

        return query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Read-only provider: getType reports no MIME type, and insert, delete and update below throw
     * UnsupportedOperationException.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
