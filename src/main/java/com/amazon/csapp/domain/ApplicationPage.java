package com.amazon.csapp.domain;

/**
 * This interface defines the methods a page enum must support to be used by
 * the Getting Started Mobile Application
 */
public interface ApplicationPage {

	/**
	 * @return The title resource string ID for this page
	 */
	public int getTitleResourceId();

	/**
	 * @return The name of the ApplicationPage as a string
	 */
	public String getName();
}
