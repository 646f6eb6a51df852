/*
 * Base class for message window inflaters: a subclass fixes the layout resource, and inflate adds
 * that layout into the given LinearLayout.
 */
package com.amazon.csapp.customviews;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * A class for inflating a Kindle Connect message window.
 */
public abstract class KindleConnectMessageInflater {
    private final int layoutId;

    protected KindleConnectMessageInflater(final int layoutId) {
        this.layoutId = layoutId;
    }

    public LinearLayout inflate(LayoutInflater inflater, LinearLayout layout) {
        // With a non-null root, LayoutInflater attaches the new views to it and returns the root,
        // so the cast result is the layout that was passed in.
        return (LinearLayout) inflater.inflate(layoutId, layout);
    }

}
