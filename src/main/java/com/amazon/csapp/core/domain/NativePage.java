package com.amazon.csapp.core.domain;

/**
 * Models the concept of a native page
 */
public interface NativePage extends ApplicationPage {

    /**
     * Gets the integer ID of a string resource containing a description for
     * this page.
     * 
     * @return the integer ID of a string resource containing a description for
     * this page
     */
    public int getDescriptionResourceId();

}
