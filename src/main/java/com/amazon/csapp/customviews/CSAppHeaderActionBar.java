/*
 * Tracks whether the on-screen keyboard is showing and lets the back key hide it before the input
 * method sees the key. onAttachedToWindow registers a layout listener on the main_layout view that
 * keeps keyboardDisplayed current, and dispatchKeyEventPreIme reads that flag to decide whether to
 * consume back. onDetachedFromWindow removes the listener from the same view, so attach and detach
 * must pair.
 */
package com.amazon.csapp.customviews;

import amazon.widget.HeaderActionBar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.amazon.csapp.R;
import com.amazon.csapp.core.utils.LogUtilities;

/**
 * The header action bar used for the CS App.  This action bar adds functionality to hide
 * the on-screen keyboard by pressing the back button on the header action bar when the
 * keyboard is displayed.
 */
public class CSAppHeaderActionBar extends HeaderActionBar {
    private static final String TAG = LogUtilities.getTag(CSAppHeaderActionBar.class);

    /**
     * Pixel height of the platform status bar, read once per constructor; a height gap above it is
     * taken to mean the keyboard is open.
     */
    private final int statusBarHeight;
    private Boolean keyboardDisplayed = false;
    /**
     * Set when a back press was consumed to hide the keyboard, so its matching release is consumed
     * too.
     */
    private boolean backDownConsumed = false;
    private View layoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public CSAppHeaderActionBar(Context context) {
        super(context);
        statusBarHeight = this.getStatusBarHeight();
    }

    public CSAppHeaderActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusBarHeight = this.getStatusBarHeight();
    }

    public CSAppHeaderActionBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        statusBarHeight = this.getStatusBarHeight();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires a view with id main_layout in this window; it is kept so detach removes the
        // listener from the same observer.
        final View activityRoot = this.getRootView()
                .findViewById(R.id.main_layout);
        layoutRoot = activityRoot;
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // A height difference larger than the status bar means the keyboard is shown.
                        int heightDiff = activityRoot.getRootView()
                                .getHeight() - activityRoot.getHeight();

                        // Example with a 24 px status bar: root 1280 and main layout 1256 give 24,
                        // not above the threshold, so false; a keyboard shrinking main layout to
                        // 700 gives 580, so true.
                        if (heightDiff > statusBarHeight) {
                            keyboardDisplayed = true;
                        } else {
                            keyboardDisplayed = false;
                        }
                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {
        if (layoutListener != null) {
            layoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutRoot = null;
        layoutListener = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyboardDisplayed) {
                // Back pressed while the keyboard shows hides it and returns true, so the press
                // does not also navigate back.
                final InputMethodManager mgr = (InputMethodManager) getContext()
                        .getApplicationContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
                backDownConsumed = true;
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && backDownConsumed) {
                // The release after a consumed press is swallowed and the flag cleared; every
                // other back event goes to the superclass.
                backDownConsumed = false;
                return true;
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Returns the height of the status bar.
     *
     * @return The height of the status bar.
     */

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimension; if absent the result stays 0, so any
        // positive gap counts as the keyboard showing.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            Log.e(TAG, "Failed to get status bar height");
        }

        return result;
    }

}
