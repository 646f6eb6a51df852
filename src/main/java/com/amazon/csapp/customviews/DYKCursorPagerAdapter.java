/*
 * Pager adapter that turns each cursor row into one DYK message page. For a requested position it
 * moves the cursor to that row and inflates a DYKContainerView from the dyk_message layout. It
 * fills the heading and body from column 0 through DYKUtils and applies the base adapter's shown
 * or collapsed state. Finally it adds the view to the pager container and returns it as the page
 * object.
 */
package com.amazon.csapp.customviews;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;
import android.view.ViewGroup;

import com.amazon.csapp.R;
import com.amazon.csapp.acos.customviews.DYKContainerView;
import com.amazon.csapp.acos.dyk.AbstractDYKCursorPagerAdapter;
import com.amazon.csapp.acos.dyk.DYKUtils;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LogUtilities;

/**
 * A class that implements the DYK widget to manipulate different DYK messages completely.
 */
public class DYKCursorPagerAdapter extends AbstractDYKCursorPagerAdapter {

    private static final String TAG = LogUtilities.getTag(DYKCursorPagerAdapter.class);
    private Activity activity;
    private ResourceManager resourceManager;

    /**
     * The cursor goes to the base adapter, which later supplies it through getCursor. The activity
     * provides the layout inflater, and resourceManager is used when building the message body.
     */
    public DYKCursorPagerAdapter(Activity activity, Cursor cursor, ResourceManager resourceManager) {
        super(cursor);
        this.activity = activity;
        this.resourceManager = resourceManager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DYKContainerView dykView = null;

        Cursor cursor = getCursor();
        // With no cursor, no view is added and null is returned to the pager as the page object.
        if (cursor == null) {
            Log.e(TAG, "Cursor should not be null");
        } else {
            cursor.moveToPosition(position);
            // Passing false for attachToRoot makes inflate return the inflated view itself, so it
            // can be cast here and added to the container explicitly below.
            dykView = (DYKContainerView) activity.getLayoutInflater()
                    .inflate(R.layout.dyk_message, container, false);
            // Column 0 of the current row holds the raw message; both the heading and the styled
            // body are derived from this one string.
            dykView.setHeading(DYKUtils.getDYKHeader(cursor.getString(0)));
            dykView.setContent(DYKUtils.getDYKSpanned(cursor.getString(0), container.getContext(), resourceManager));
            dykView.showMessage(isDykMessageShown());
            container.addView(dykView);
        }
        return dykView;
    }

}
