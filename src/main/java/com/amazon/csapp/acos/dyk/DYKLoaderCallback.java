/*
 * Connects a LoaderManager to the DYK pager. It creates a CursorLoader that queries the DYK
 * content provider. When rows arrive, it hides the progress view, shows the pager and its
 * indicator, and hands the cursor to the adapter. A loader is created only when it is started with
 * the id DYK_LOADER; any other id gets null.
 */
package com.amazon.csapp.acos.dyk;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.PageIndicator;

/**
 * Loader Callback to display the dyks
 */
public class DYKLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final int DYK_LOADER = 1;
    private static final String BASE_PROVIDER_URI = "content://com.amazon.csapp.dyk.provider";
    private static final String MAX_DYK_PAGES_KEY = "maxDYKPages";

    private Context context;
    private int maxDYKPages;
    private View progressView;
    private ViewPager viewPager;
    private PageIndicator pageIndicator;
    private AbstractDYKCursorPagerAdapter dykPagerAdapter;

    public DYKLoaderCallback(final Context context, final int maxDYKPages,
                             final AbstractDYKCursorPagerAdapter dykPagerAdapter,
                             final ViewPager viewPager, final PageIndicator pageIndicator,
                             final View progressView) {
        this.context = context;
        this.maxDYKPages = maxDYKPages;
        this.progressView = progressView;
        this.dykPagerAdapter = dykPagerAdapter;
        this.viewPager = viewPager;
        this.pageIndicator = pageIndicator;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        CursorLoader loader = null;
        if (id == DYK_LOADER) {
            // With maxDYKPages 5, the query URI becomes the provider base plus "?maxDYKPages=5",
            // so the page limit is applied by the provider. Projection, selection, arguments and
            // sort order are all null.
            final Uri providerUri = Uri.parse(BASE_PROVIDER_URI)
                    .buildUpon()
                    .appendQueryParameter(MAX_DYK_PAGES_KEY, String.valueOf(maxDYKPages))
                    .build();
            loader = new CursorLoader(context, providerUri, null, null, null, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        progressView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        ((View) pageIndicator).setVisibility(View.VISIBLE);
        dykPagerAdapter.swapCursor(cursor);
        // Called after the swap so the indicator counts pages from the new cursor.
        pageIndicator.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // Dropping the cursor here keeps the adapter from touching one the loader is about to
        // close.
        dykPagerAdapter.swapCursor(null);
    }
}
