package com.amazon.csapp.core.kindleconnect;

/**
 * Interface for performing individual checks regarding KindleConnect status.
 */
public interface KindleConnectChecker {

    /**
     * Checks whether the test case returns <code>true</code> or <code>false</code>.
     *
     * @return whether the check is <code>true</code> or <code>false</code>
     */
    boolean check();

    /**
     * Returns the check type it is checking for.
     * @return the check type it is checking for.
     */
    KindleConnectCheck getCheck();
}
