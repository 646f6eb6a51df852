package com.amazon.csapp.customviews;

import android.view.View;

/**
 * This interface specifies the methods that must be implemented by View classes
 * that can be activated or deactivated.
 */
public interface CSView {

	/**
	 * This enum defines all of the possible values of ViewType.
	 */
	public enum ViewType {
		/**
		 * getViewType returns one of these two kinds. Adding a kind means every caller that
		 * branches on the type has to handle it.
		 */
		NATIVE_VIEW, WEB_VIEW
	}

	/**
	 * @return the current view's type
	 */
	public ViewType getViewType();

	/**
	 * Called to allow the view to perform any required initialization before it
	 * is displayed to the user.
	 */
	public void activateView();

	/**
	 * Called on transition out of this view.
	 */
	public void deactivateView();

	/**
	 * @return true if this is the currently active view, and false otherwise
	 */
	public boolean isActiveView();

	/**
	 * Displays an alert dialog informing the user about connectivity.
	 */
	public void showConnectivityAlertDialog();

	/**
	 * @return the view corresponding to this object
	 */
	public View getView();
}
