/*
 * Tablet account manager whose getAmazonAccount reports the qualified account form instead of the
 * plain account.
 */
package com.amazon.csapp.identity;

import android.content.Context;

import com.amazon.csapp.acos.identity.AmazonAccountManagerImpl;

/**
 * Tablet flavor account manager
 */
public class AmazonAccountManagerTabletImpl extends AmazonAccountManagerImpl {

    public AmazonAccountManagerTabletImpl(final Context context) {
        super(context);
    }

    @Override
    public String getAmazonAccount() {
        // Callers asking for the account get whatever the base class's qualified-account lookup
        // returns.
        return super.getAmazonQualifiedAccount();
    }
}
