/*
 * Fails the ENTERPRISE check when package policies mark the package named by
 * KindleConnect.KINDLE_CONNECT_PACKAGE as disabled, and passes otherwise.
 */
package com.amazon.csapp.core.kindleconnect;

import com.amazon.csapp.core.utils.PackageBlocker;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Verifies that the KindleConnect package is not disabled by package policies.
 */
@Singleton
public class EnterpriseKindleConnectCheckerImpl extends AbstractKindleConnectChecker  {

    private final PackageBlocker packagePolicies;

    @Inject
    public EnterpriseKindleConnectCheckerImpl(PackageBlocker packagePolicies) {
        super(KindleConnectCheck.ENTERPRISE);
        this.packagePolicies = packagePolicies;
    }

    @Override
    public boolean check() {
        // The value is inverted because a disabled package must make the check fail.
        return !packagePolicies.isPackageDisabled(KindleConnect.KINDLE_CONNECT_PACKAGE);
    }
}
