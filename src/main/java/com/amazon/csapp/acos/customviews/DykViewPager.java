package com.amazon.csapp.acos.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.amazon.csapp.acos.dyk.AbstractDYKCursorPagerAdapter;

/**
 * Custom ViewPager to be used for DYK carousel.
 * Using a custom view pager instead of the normal one as we need some custom behavior.
 */
public class DykViewPager extends ViewPager {

    /**
     * Holds the single external listener; the overridden setter below stores it here instead of
     * replacing the internal listener.
     */
    private OnPageChangeListener redirectOnPageChangeListener = null;

    public DykViewPager(Context context) {
        super(context);
        installPageChangeListener();
    }

    public DykViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installPageChangeListener();
    }

    /**
     * Installs internal PageChangeListener to deliver OnPageChangeListener callbacks
     * to registered OnPageChangeListener when the user swipes through the options.
     */
    private void installPageChangeListener() {
        // Calls super because this class's own setter only stores the listener. The internal
        // listener must be the one ViewPager calls, so it can forward every callback and add the
        // accessibility event.
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                if (redirectOnPageChangeListener != null) {
                    redirectOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                if (redirectOnPageChangeListener != null) {
                    redirectOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                if (redirectOnPageChangeListener != null) {
                    redirectOnPageChangeListener.onPageScrollStateChanged(state);
                }

                // Send an accessibility event when scrolling settles
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Fires once a swipe or settle reaches IDLE, after the external listener has
                    // already been told about the state change.
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }
        });
    }

    /*
       Overriding setAdapter and adding a DataSetObserver in order to do the following -
       Register a observer for dataset changes so as ensure that we have the right offscreenPageLimit when the data changes.
     */
    @Override
    public void setAdapter(final PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be non-null here. Each call registers a new observer on the adapter it
        // is given.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (getAdapter().getCount() != getOffscreenPageLimit()) {
                    // Posted so the limit changes outside the change callback. With the limit
                    // equal to the page count, every page stays attached and counts toward the
                    // tallest-child height in onMeasure.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setOffscreenPageLimit(getAdapter().getCount());
                        }
                    });
                }
            }
        });
    }

    /**
     * Ensures that the height of the ViewPagerDYK is the height of the its max view.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Super runs first so the current pages exist as children before they are measured here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = 0;
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Find the height of our tallest child
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }

        final int minimumHeight = getMinimumHeight();

        // Ensure min height
        height = Math.max(height, minimumHeight);

        // Ensure our size isn't bigger than it should be
        if (heightMode == MeasureSpec.AT_MOST) {
            // Padding plus the tallest child, capped by the space offered. With a tallest child of
            // 300, padding 10 + 10 and 500 available, the height is 320; with 250 available, it is
            // 250. With no limit it is padding plus the tallest child; when exact, the spec's size.
            height = Math.min(availableHeight, getPaddingTop() + height + getPaddingBottom());
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = getPaddingTop() + height + getPaddingBottom();
        } else {
            height = availableHeight;
        }

        // Measure again for each child to be fill our the new height
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            // This time width AND height should be fixed, exactly
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Only SavedState carries the message flag; any other state goes straight to ViewPager.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            final SavedState savedState = (SavedState) state;

            super.onRestoreInstanceState(savedState.getSuperState());

            // Assumes the adapter is an AbstractDYKCursorPagerAdapter; any other adapter type
            // throws ClassCastException.
            final AbstractDYKCursorPagerAdapter adapter = (AbstractDYKCursorPagerAdapter) getAdapter();
            if (adapter != null) {
                adapter.showDykMessage(savedState.showMessage == 1 ? true : false);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);

        final AbstractDYKCursorPagerAdapter adapter = (AbstractDYKCursorPagerAdapter) getAdapter();
        if (adapter != null) {
            // With no adapter, showMessage stays 0, which restores as "not shown".
            savedState.showMessage = adapter.isDykMessageShown() ? 1 : 0;
        }

        return savedState;
    }

    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // Replaces the previous external listener; null stops forwarding. The internal listener
        // stays installed.
        redirectOnPageChangeListener = listener;
    }

    /**
     * Saved state of this view pager, holding whether the DYK message is shown.
     */
    private static class SavedState extends BaseSavedState {

        public int showMessage;

        SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * Reads must mirror writeToParcel: super state first, then the one int.
         */
        private SavedState(final Parcel source) {
            super(source);

            showMessage = source.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(showMessage);
        }

        /**
         * Android needs this CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public final SavedState createFromParcel(final Parcel source) {
                return new SavedState(source);
            }

            @Override
            public final SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }
}
