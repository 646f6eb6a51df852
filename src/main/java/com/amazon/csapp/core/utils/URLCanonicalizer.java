package com.amazon.csapp.core.utils;

/**
 * Used to convert long or dirty URLs which refer to the Reader Store or the Reader Store Home Page
 * into absolute canonical short URLs that can be used to navigate within the app.
 */
public interface URLCanonicalizer {

    /**
     * Turns a full or untidy URL into the canonical short form used for navigation within the app.
     */
    public String canonicalize(String longOrDodgyUrl);
}
