package com.amazon.csapp.customviews;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.core.domain.NativePage;
import com.amazon.csapp.utils.ViewUtilities;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A basic {@link com.amazon.csapp.core.customviews.CSView} implementation that contains
 * the {@link #pageTitle} assigned to the page represented by this view and the {@link #layoutId}
 * of the layout to display when this instance is initially inflated.  Subclasses are expected to:-
 * <ul>
 *     <li>Invoke the constructor defined by this class to supply the page and
 *     {@link #layoutId}; the constructor inflates the main layout via {@link #inflateMainLayout}.</li>
 *     <li>Use {@link #getDialogManager()} to create the dialogs required during execution
 *     e.g. on a button click.</li>
 * </ul>
 */
public class CSAppNativeView extends BaseCSView {

    private final String pageTitle;
    private final Activity activity;
    private final DialogManager dialogs;
    private final int layoutId;
    private final NativePage page;

    private final ViewUtilities viewUtilities;
    private final MetricEventManager metricEventManager;

    
    /**
     * Constructor
     *
     * @param page The page that this view is to display.
     * @param layoutId The Id of the main layout of this view.
     * @param viewUtilities Utilities to manage views.
     */
    public CSAppNativeView(Activity activityContext, NativePage page,
                              int layoutId, ViewUtilities viewUtilities,
                              MetricEventManager metricEventManager, ActivityHeaderBarController headerController) {
        super(activityContext, headerController);

        // The view is tagged with its page name.
        this.setTag(page.getName());
        this.activity = activityContext;
        // Built from the constructor's activity, so dialogs are available at once, unlike
        // BaseCSFragment, which waits for onAttach.
        this.dialogs = new DialogManager(activity, this);
        // Resolved once. The title is final and is not reloaded on configuration change.
        this.pageTitle = getResources().getString(page.getTitleResourceId());
        this.metricEventManager = metricEventManager;
        this.page = page;
        this.layoutId = layoutId;
        this.viewUtilities = viewUtilities;
        // Must run after every field above is set, since inflation uses activity, layoutId and
        // viewUtilities. Subclass fields are still unset at this point.
        inflateMainLayout();
        // New views start hidden; activateView makes them visible.
        this.setVisibility(View.GONE);
    }


    /**
     * Configures the layout parameters for this view, initializes the view to be vertically oriented
     * and inflates the {@link #layoutId} as its main content.
     */
    protected void inflateMainLayout() {
        this.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as the root attaches the layout's children directly to this view.
        activity.getLayoutInflater().inflate(layoutId, this);
        // Runs after every inflation, including the re-inflation on configuration change.
        viewUtilities.updateContent(this);
    }


    @Override
    public boolean isActiveView() {
        // Only VISIBLE counts as active; INVISIBLE and GONE both count as inactive.
        return (this.getVisibility() == View.VISIBLE);
    }


    @Override
    public void activateView() {

        this.setVisibility(View.VISIBLE);
        this.setClickable(true);

        // Configure the activity header bar for this page.
        updateActivityHeader(false);

        // Focus is requested after the view is visible, since a GONE view cannot take focus.
        this.requestFocus();

        // Recorded on every activation, so reactivating the same view counts as another page view.
        metricEventManager.recordPageView(page);
    }


    @Override
    public void deactivateView() {
        this.setVisibility(View.GONE);
    }


    @Override
    public CSView.ViewType getViewType() {
        return CSView.ViewType.NATIVE_VIEW;
    }


    @Override
    public String getPageTitle() {
        return pageTitle;
    }


    @Override
    public void showConnectivityAlertDialog() {
        dialogs.showConnectivityAlertDialog();
    }


    /**
     * Forces this view to be re-initialized and re-displayed whenever the device configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Old children must be removed first, or the re-inflated layout would be added alongside
        // them.
        this.removeAllViews();
        inflateMainLayout();
    }


    protected DialogManager getDialogManager() {
        return dialogs;
    }

    
    @Singleton
    public static class Factory {
        private final ViewUtilities viewUtilities;
        private final MetricEventManager metricEventManager;
        private final Activity activityContext;

        private final ActivityHeaderBarController headerController;
        
        @Inject
        public Factory(ViewUtilities viewUtilities,
               MetricEventManager metricEventManager,
               Activity activityContext,
               ActivityHeaderBarController headerController) {
            this.viewUtilities = viewUtilities;
            this.metricEventManager = metricEventManager;
            this.headerController = headerController;
            this.activityContext = activityContext;
        }


        /**
         * layoutId is passed separately, so any layout can be shown for a page.
         */
        public CSAppNativeView create(NativePage page, int layoutId) {
            return new CSAppNativeView(activityContext, page, layoutId,
                    viewUtilities, metricEventManager, headerController);
        }

    }

}
