package com.amazon.csapp.search;

/**
 * Exception for a search that found no results.
 */
public class NoResultsFoundException extends Exception {
     /**
     * Creates the class.
     * @param exceptionMsg The message to associate with the exception.
     */
    public NoResultsFoundException(final String exceptionMsg) {
        // The message is kept by Exception and returned by getMessage.
        super(exceptionMsg);
    }
}
