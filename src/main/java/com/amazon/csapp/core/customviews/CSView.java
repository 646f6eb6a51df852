package com.amazon.csapp.core.customviews;

import android.view.View;

/**
 * Interface defining view behvior for the CSApp. Can be used for natively rendered content
 * (Either Fragments or other Views) or for webviews.
 * */
public interface CSView {
	/**
	 * The types of views this app can display. Any class that wants to use CSApp should implement
	 * CSView with one or more of these.
	 */
	public enum ViewType {
		/**
		 * Content built as a fragment; the next two constants cover plain native views and web
		 * content.
		 */
		NATIVE_FRAGMENT,
		NATIVE_VIEW,
		/**
		 * Rendered in a web view rather than natively; getView still has to return a View for it.
		 */
		WEB_VIEW
	}
	
	/**
	 * Sets whether the search bar is displayed
	 * @param isDisplayed true if the seatch bar is displayed
	 */
	public void setSearchEnabled(boolean isDisplayed);
	/**
	 * Gets the title for the page contained in this view.
	 * @return The title to display for the view
	 */
	public String getPageTitle();
	/**
	 * Gets the type of view being used to represent this data.
	 * @return the viewType of this CSView
	 */
	public ViewType getViewType();
	/**
	 * Gets the view represented for this item.
	 * @return a viewGroup representing this view's layout
	 */
	public View getView();
	/**
	 * Gets whether or not this class is currently active
	 */
	public boolean isActiveView();
	/**
	 * Logic for doing something with the view when it is made active.
	 * Can be empty if there are no special considerations when a view is 
	 * shown for the first time.
	 */
	public void activateView();
	/**
	 * Logic for doing something with the view before it is hidden.
	 * This should contain all of the necessary logic to end processes
	 * running in the background or any other needed tasks.
	 */
	public void deactivateView();

	/**
	 * Gets the current theme associated with the view.
	 */
	public int getTheme();

	/**
	 * Shows an alert dialog when the connectivity is lost
	 */
	public void showConnectivityAlertDialog();
}
