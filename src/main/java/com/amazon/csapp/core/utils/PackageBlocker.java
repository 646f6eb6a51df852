package com.amazon.csapp.core.utils;

/**
 * true means the package is disabled by one of the known policies.
 */
public interface PackageBlocker {

    /**
     * returns true if the package is blocked by a (known) policy
     */
    boolean isPackageDisabled(final String packageName);
}
