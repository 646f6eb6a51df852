package com.amazon.csapp.customviews;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;
import android.view.View;

import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.core.utils.LogUtilities;

/**
 * Abstract base class for {@link CSView} instances based on fragments.
 */

public abstract class BaseCSFragment extends Fragment implements CSView {


    /**
     * Tag shared by this class's log calls, including the dialog-manager warning below.
     */
    private static final String TAG = LogUtilities.getTag(BaseCSFragment.class);
    private DialogManager dialogManager;

    /**
     * Controller used to update the activity header bar for this fragment.
     */
    protected ActivityHeaderBarController headerController;

    private boolean headerSearchEnabled = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needs the attaching activity, so the manager is null until onAttach has run.
        dialogManager = new DialogManager(activity, this);
    }


    @Override
    public boolean isActiveView() {
        // A fragment counts as active only while it is added, not hidden, and its view is attached
        // and visible.
        return isVisible();
    }


    @Override
    public void activateView() {

    }


    @Override
    public void deactivateView() {

    }


    @Override
    public ViewType getViewType() {
        return CSView.ViewType.NATIVE_FRAGMENT;
    }


    @Override
    public void showConnectivityAlertDialog() {
        // Before onAttach no dialog is shown; the call only logs an error.
        if (dialogManager != null) {
            dialogManager.showConnectivityAlertDialog();
        } else {
            Log.e(TAG, "DialogManager not initialized before attempting to show a dialog.");
        }
    }

    @Override
    public View getView() {
        // Null until the fragment has created its view.
        return super.getView();
    }


    /**
     * Returns true if custom view specific menu items should be displayed in the header action
     * bar; otherwise false. Must be overridden by subclasses that do not have additional
     * menu items.
     */
    protected boolean isHeaderMenuEnabled() {
        return true;
    }


    /**
     * Returns true if the header search button should be enabled; otherwise false.
     */
    protected boolean isHeaderSearchEnabled() {
        return headerSearchEnabled;
    }


    /**
     * headerController must be set before this is called. All values are read at call time, so
     * overrides and setSearchEnabled apply from the next call.
     */
    protected void updateActivityHeader(boolean landingPage) {
        headerController.updateHeaderBar(getPageTitle(), isHeaderMenuEnabled(), isHeaderSearchEnabled(),
                getTheme(), landingPage);
    }


    @Override
    public void setSearchEnabled(boolean val) {
        headerSearchEnabled = val;
    }

    @Override
    public int getTheme() {
        // Same constant as BaseCSView.getTheme, so both page kinds report one theme unless a
        // subclass overrides it.
        return 268894272;
    }

}
