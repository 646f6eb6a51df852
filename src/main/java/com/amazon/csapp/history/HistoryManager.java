package com.amazon.csapp.history;

import android.util.Log;
import android.webkit.WebView;

import com.amazon.csapp.ViewManager;
import com.amazon.csapp.customviews.CSAppWebView;
import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.metrics.MetricsManager;
import com.amazon.csapp.utils.UtilitiesImpl;

import java.util.Deque;
import java.util.LinkedList;

/**
 * Class that manages the history for the app
 */
public class HistoryManager {
    /**
     * the tag for logging
     */
    private static final String TAG = UtilitiesImpl.getTag(HistoryManager.class);

    /**
     * the view manager
     */
    private final ViewManager viewMgr;

    /**
     * reference to the metrics manager
     */
    private final MetricsManager metricsManager;

    /**
     * the view history
     */
    private final Deque<CSView> viewHistory;

    /**
     * the active view
     */
    private CSView activeView;

    /**
     * Constructor used to initialize the HistoryManager
     * 
     * @param activity the view manager
     * @param metrics the metrics manager
     */
    public HistoryManager(ViewManager activity, MetricsManager metrics) {
        this.viewMgr = activity;
        this.metricsManager = metrics;
        this.viewHistory = new LinkedList<CSView>();
        this.activeView = null;
    }

    /**
     * Returns back to the previous view (web view or native view)
     * 
     * @return true if the view was changed, false otherwise
     */
    public synchronized boolean goBack() {
        // With no active view, or an empty stack once the web view can't go back, nothing changes
        // and false is returned.
        boolean viewChanged = false;

        if (activeView != null) {
            // if we are currently viewing a web view, try to go back
            // in it
            if (activeView.getViewType() == CSView.ViewType.WEB_VIEW) {
                // A WEB_VIEW type is assumed to always be a CSAppWebView.
                CSAppWebView wrappedView = (CSAppWebView) activeView;

                if (wrappedView.canGoBack()) {
                    wrappedView.goBack();
                    Log.d(TAG, "Going back in web view");
                    metricsManager.reportLog(MetricsManager.LogType.EVENT_BACK, null, null);
                    viewChanged = true;
                }
            }

            // if we couldn't go back in the web view or we're currently
            // showing a native view, switch to the top of the view history
            // stack
            if (!viewChanged) {
                CSView peekView = viewHistory.peek();
                if (peekView != null) {
                    // The current view is not pushed back, so history only moves backward.
                    activeView = viewHistory.pop();
                    metricsManager.reportLog(MetricsManager.LogType.EVENT_BACK, null, null);
                    // A content metric is sent only if the restored view has a tag. Native views
                    // report CONTENT_DEVICE, all others CONTENT_WEBV_STAT.
                    Object tag = activeView.getView().getTag();
                    MetricsManager.LogType logType =
                                                     (activeView.getViewType() == CSView.ViewType.NATIVE_VIEW) ? MetricsManager.LogType.CONTENT_DEVICE
                                                                                                               : MetricsManager.LogType.CONTENT_WEBV_STAT;

                    // Report the content metric for the restored view
                    if (tag != null) {
                        metricsManager.reportLog(logType, tag.toString(), null);
                    }

                    viewChanged = true;

                    Log.d(TAG, "Popped view (" + activeView.getViewType().toString() + ") from history");
                    viewMgr.switchToView(activeView);
                }
            }
        }

        return viewChanged;
    }

    /**
     * Clears the history
     */
    public synchronized void clear() {
        // With no active view left, goBack returns false until addView is called again.
        activeView = null;
        viewHistory.clear();
    }

    /**
     * Makes the given view the active one, pushing the previously active view
     * onto the history stack
     * 
     * @param view the view
     */
    public synchronized void addView(CSView view) {
        // The view must not be null, since its type is read for logging. The first view added
        // becomes active without anything being pushed.
        Log.d(TAG, "Adding view (" + view.getViewType().toString() + ") to history");
        if (this.activeView != null) {
            viewHistory.push(this.activeView);
        }
        this.activeView = view;
    }
}
