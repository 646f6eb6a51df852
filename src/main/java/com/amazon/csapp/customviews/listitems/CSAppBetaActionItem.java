/*
 * Homework assignments list item. While assignments are enabled, it shows its row only when the
 * homework manager reports pending work. A click opens the assignments URL, or shows a
 * connectivity alert when offline. It registers itself as the manager's change callback through
 * checkForPendingHomeworkAssignments. updateViewPriorToDisplay records either the list adapter or
 * the bare view, which changeHomeworkAssignmentCount later uses to refresh the display.
 */
package com.amazon.csapp.customviews.listitems;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.amazon.csapp.ViewManager;
import com.amazon.csapp.acos.homework.HomeworkAssignmentChangeCallback;
import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.customviews.DialogManager;
import com.amazon.csapp.customviews.ViewFactory;
import com.amazon.csapp.customviews.itemadapters.CSAppListItemAdapter;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A action item for opening up the homework assignments page.
 */
public class CSAppBetaActionItem extends CSAppActionItem implements HomeworkAssignmentChangeCallback {
    private static final String TAG = LogUtilities.getTag(ViewManager.class);
    private final ConnectivityChecker mConnChecker;
    private final HomeworkAssignmentManager mManager;
    private final Activity mActivity;
    private BaseAdapter mAdapter;
    private View mMyView;


    public CSAppBetaActionItem(HomeworkAssignmentManager manager,
            ViewFactory viewFactory, String header,
            String description, String contentDescription,
            Drawable iconDrawable, Drawable iconBackground,
            ConnectivityChecker connChecker, Activity activity) {

        super(header, description, contentDescription, iconDrawable, iconBackground);

        mManager = manager;
        mConnChecker = connChecker;
        mActivity = activity;
        // the item is invalid while homework assignments are disabled
        if (mManager.isHomeWorkAssignmentDisabled()) {
            // CSAppItemModel adds an item only when isValid is true, so a disabled manager keeps
            // this item out of the model altogether.
            setValid(false);
        } else {
            mManager.checkForPendingHomeworkAssignments(this);
        }

    }

    @Override
    public void onClick(final ViewManager viewManager) {
        if (mConnChecker.isConnectionEnabled()) {
            URL betaUrl = null;
            try {
                // A malformed URL is logged and the click does nothing more; no dialog is shown.
                betaUrl = new URL(mManager.getHomeworkAssignmentsUrl());
            } catch (MalformedURLException e) {
                Log.e(TAG, "url not correct", e);
                return;
            }
            viewManager.switchToUrl(betaUrl, false);
        } else {
            DialogManager dManager = new DialogManager(mActivity, viewManager.getCurrentView());
            dManager.showConnectivityAlertDialog();
        }
    }

    @Override
    public void updateViewPriorToDisplay(View view, BaseAdapter adapt) {
        if (!mManager.isHomeWorkAssignmentDisabled()) {

            // Both fields can end up set across calls with different adapters.
            // changeHomeworkAssignmentCount prefers the adapter.
            if (adapt instanceof CSAppListItemAdapter) {
                mAdapter = adapt;
            } else {
                // remember the view to update when the assignment count changes
                mMyView = view;
            }

            // Each display re-queries the pending count and registers this callback again. A count
            // of zero or less hides the row with GONE, so it takes no space in the list.
            if (mManager.checkForPendingHomeworkAssignments(this) > 0) {
                //enable beta widget
                view.setVisibility(View.VISIBLE);
            } else {
                //disable beta widget
                view.setVisibility(View.GONE);
                Log.d(TAG, "check pending assignments returned <=.");
            }
        }
    }

    @Override
    public void changeHomeworkAssignmentCount(int newCount) {
        if (mAdapter != null) {
            // Invalidating the data set makes the adapter rebuild its rows, instead of this item
            // changing a single view directly.
            mAdapter.notifyDataSetInvalidated();
        } else if (mMyView != null) {
            // Only a positive count changes visibility here. A drop to zero leaves the stored view
            // as it is until the next display update.
            if (newCount > 0) {
                mMyView.setVisibility(View.VISIBLE);
            }
        } else {
            Log.d(TAG, "Adapter and my view is null for homework assignment.");
        }

    }

}
