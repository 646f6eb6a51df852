package com.amazon.csapp.core.domain;

/**
 * A page with a name and a title resource; NativePage adds a description resource on top.
 */
public interface ApplicationPage {

    /**
     * Returns a descriptive name for this page
     * 
     * @return the name for this page
     */
    public String getName();

    /**
     * Provides the integer ID of a string resource containing a title for this
     * page.
     * 
     * @return the integer ID of a string resource containing a title for this
     * page.
     */
    public int getTitleResourceId();

}
