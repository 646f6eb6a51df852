package com.amazon.csapp.acos.dyk;

import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over the DYK cursor: one page per row. Subclasses build the page view in
 * instantiateItem, add it to the container and return it.
 */
public abstract class AbstractDYKCursorPagerAdapter extends PagerAdapter {

    private Cursor cursor;
    /**
     * Whether pages show the DYK message body; pages built later read it through isDykMessageShown.
     */
    private boolean dykMessageShown;

    protected AbstractDYKCursorPagerAdapter(final Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Uses the new cursor (null to drop it) and notifies observers. The old cursor is returned, not
     * closed: its loader owns it.
     */
    public Cursor swapCursor(final Cursor newCursor) {
        final Cursor oldCursor = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return oldCursor;
    }

    public void showDykMessage(final boolean show) {
        dykMessageShown = show;
    }

    public boolean isDykMessageShown() {
        return dykMessageShown;
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        if (object != null) {
            container.removeView((View) object);
        }
    }

    /**
     * Pages are rebuilt after a cursor swap, since their content came from the old rows.
     */
    @Override
    public int getItemPosition(final Object object) {
        return POSITION_NONE;
    }
}
