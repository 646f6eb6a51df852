package com.amazon.csapp.core.kindleconnect;

import android.text.TextUtils;

import com.amazon.csapp.core.identity.AmazonAccountManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Kindle Connect is only available for registered users.
 */
@Singleton
public class RegisterKindleConnectCheckerImpl extends AbstractKindleConnectChecker {
    private final AmazonAccountManager accounts;

    /**
     * Constructor.
     *
     * @param accounts Account manager to check when determining availability of registered users
     */
    @Inject
    public RegisterKindleConnectCheckerImpl(final AmazonAccountManager accounts) {
        super(KindleConnectCheck.REGISTER);
        this.accounts = accounts;
    }

    @Override
    public boolean check() {
        // A null and an empty account name both count as not registered.
        return !TextUtils.isEmpty(accounts.getAmazonAccount());
    }
}
