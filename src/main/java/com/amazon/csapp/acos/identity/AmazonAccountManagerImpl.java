/*
 * Answers account questions by combining services that the constructor builds from one Context.
 * The base class gives the current account, a customer attribute store gives the PFM and COR
 * values, and a multiple-account manager gives the device owner's account. A household manager
 * decides whether the process user is a child; if so, the qualified account is the owner's account
 * instead of the current one.
 */
package com.amazon.csapp.acos.identity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alta.h2contracts.api.AmazonHouseholdManager;
import com.amazon.alta.h2shared.models.HouseholdRole;
import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MultipleAccountManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Account Manager to handle all the account specific operations Currently it handles all logic for allowing the PFM/COR
 * information from the device.
 */
@Singleton
public class AmazonAccountManagerImpl extends MAPAccountManager implements AmazonAccountManager {
    private static final String TAG = LogUtilities.getTag(AmazonAccountManagerImpl.class);
    private final CustomerAttributeStore customerAttributeStore;
    private MultipleAccountManager multipleAccountManager;
    private final AmazonHouseholdManager amazonHouseholdManager;

    @Inject
    public AmazonAccountManagerImpl(final Context context) {
        super(context);
        customerAttributeStore = CustomerAttributeStore.getInstance(context);
        multipleAccountManager = new MultipleAccountManager(context);
        amazonHouseholdManager = new AmazonHouseholdManager(context);
    }

    @Override
    public String getAmazonAccount() {
        return super.getAccount();
    }

    @Override
    public String getAmazonAccountPFM() {
        String currentAccountPFM = null;
        // With no current account (null or empty) the lookup is skipped and null is returned;
        // otherwise the current account's PFM is read first.
        if (!TextUtils.isEmpty(super.getAccount())) {
            currentAccountPFM = peekCustomAttribute(super.getAccount(), "PFM");
            if (TextUtils.isEmpty(currentAccountPFM)) {
                // If the current account's PFM is empty, or the lookup failed and gave null, the
                // device owner's PFM is used instead.
                currentAccountPFM = peekCustomAttribute(getPrimaryAccountId(), "PFM");
            }

        }
        return currentAccountPFM;
    }

    @Override
    public String getAmazonAccountCOR() {
        String currentAccountCOR = null;
        if (!TextUtils.isEmpty(super.getAccount())) {
            currentAccountCOR = peekCustomAttribute(super.getAccount(), "COR");
            // Same fallback as for PFM: an empty COR on the current account is replaced by the
            // owner's COR.
            if(TextUtils.isEmpty(currentAccountCOR)){
                currentAccountCOR = peekCustomAttribute(getPrimaryAccountId(), "COR");
            }
        }
        return currentAccountCOR;
    }

    private String getPrimaryAccountId(){
        // Profile 0 is the device owner
        final MultipleAccountManager.PrimaryUserMappingType primaryUserMappingType =
                MultipleAccountManager.PrimaryUserMappingType.createPrimaryMappingForProfile(0);

        // Resolves the account mapped to profile 0 through the multiple-account manager on every
        // call; the result is not cached.
        return multipleAccountManager.getAccountForMapping(new MultipleAccountManager.AccountMappingType[]{primaryUserMappingType});
    }

    private String peekCustomAttribute(final String currentAccount, final String customAttributeName) {
        String customerAttributeValue = null;
        final Bundle bundle = customerAttributeStore.peekAttribute(currentAccount, customAttributeName);
        // A bundle that carries the error key yields null and a warning; otherwise the value is
        // read from the bundle through getValueOrAttributeDefault.
        if (bundle.containsKey("error_code_key")) {
            Log.w(TAG, customAttributeName + " is missing on device");
        } else {
            customerAttributeValue = CustomerAttributeStore.getValueOrAttributeDefault(bundle);
        }
        return customerAttributeValue;
    }

    /**
     * Check to see if the account is for a child. It uses household service apis to check if the
     * role of the user is child.
     */
    @Override
    public boolean isChildAccount() {
        final HouseholdRole householdRole = amazonHouseholdManager.getProcessUserHouseholdRole();
        Log.i(TAG, "HouseholdRole:" + householdRole);
        // A null or non-CHILD role returns false, so only an explicit CHILD role counts as a child
        // account.
        return HouseholdRole.CHILD.equals(householdRole);
    }

    @Override
    public String getAmazonQualifiedAccount(){
        // Child users resolve to the profile-0 owner account; all other users get the current
        // account.
        return isChildAccount() ? getPrimaryAccountId() : super.getAccount();
    }
}
