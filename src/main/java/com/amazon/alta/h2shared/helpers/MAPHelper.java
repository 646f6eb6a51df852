package com.amazon.alta.h2shared.helpers;

import android.os.Bundle;
import android.util.Log;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.TokenType;
import com.amazon.alta.h2shared.utils.Utils;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MultipleAccountManager;

import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
 * Account look-ups through the device sign-in service. The calls it offers no API for here (sign-in,
 * registration, deregistration, attribute writes, account name, device type) throw
 * UnsupportedOperationException, as UserHelper does for what is not yet available.
 */
public class MAPHelper {

    private static final String TAG = Utils.getTag(MAPHelper.class);
    private static final String NOT_AVAILABLE = "Not yet available.";

    /**
     * Customer attributes of an account, by their key in the attribute store.
     */
    public enum MAPAttribute {
        /** Preferred marketplace. */
        PFM("PFM"),
        /** Country of residence. */
        COR("COR");

        private final String mKey;

        MAPAttribute(final String key) {
            mKey = key;
        }

        public final String getKey() {
            return mKey;
        }
    }

    private final MAPAccountManager mAccountManager;
    private final MultipleAccountManager mMultipleAccountManager;
    private final CustomerAttributeStore mAttributeStore;

    public MAPHelper(final MAPAccountManager accountManager,
                     final MultipleAccountManager multipleAccountManager,
                     final CustomerAttributeStore attributeStore) {
        mAccountManager = accountManager;
        mMultipleAccountManager = multipleAccountManager;
        mAttributeStore = attributeStore;
    }

    public String authenticateUser(final String email, final String password) {
        throw new UnsupportedOperationException(NOT_AVAILABLE);
    }

    /**
     * @return the preferred marketplace of the current account, or null
     */
    public String getMarketplaceId() {
        return getAttribute(getAccount(), MAPAttribute.PFM);
    }

    /**
     * @return the country of residence of the current account, or null
     */
    public String getCountryOfResidence() {
        return getAttribute(getAccount(), MAPAttribute.COR);
    }

    /**
     * @return directed id of the account of this device user, or null when none is registered
     */
    public String getAccount() {
        return mAccountManager.getAccount();
    }

    /**
     * @return directed id of the account mapped to the Android user, or null
     */
    public String getAndroidAccountMapping(final int androidId) {
        return mMultipleAccountManager.getAccountForMapping(
                MultipleAccountManager.PrimaryUserMappingType.createPrimaryMappingForProfile(androidId));
    }

    public Set<String> getAccounts() {
        return mAccountManager.getAccounts();
    }

    public String getName(final String directedId) {
        throw new UnsupportedOperationException(NOT_AVAILABLE);
    }

    public String getDeviceType() {
        throw new UnsupportedOperationException(NOT_AVAILABLE);
    }

    public boolean isAccountRegistered(final String directedId) {
        return getAccounts().contains(directedId);
    }

    public boolean deregisterAccount(final String directedId) {
        throw new UnsupportedOperationException(NOT_AVAILABLE);
    }

    public String registerDelegatedAccount(final String agentId, final AmazonUser user) throws TimeoutException {
        throw new UnsupportedOperationException(NOT_AVAILABLE);
    }

    public String registerAccountWithToken(final AmazonUser user, final String token, final TokenType tokenType)
            throws TimeoutException {
        throw new UnsupportedOperationException(NOT_AVAILABLE);
    }

    public String registerAccountWithCredentials(final AmazonUser user, final String email, final String password)
            throws TimeoutException {
        throw new UnsupportedOperationException(NOT_AVAILABLE);
    }

    public boolean setAttribute(final String directedId, final MAPAttribute attribute, final String value) {
        throw new UnsupportedOperationException(NOT_AVAILABLE);
    }

    private String getAttribute(final String directedId, final MAPAttribute attribute) {
        if (directedId == null) {
            return null;
        }
        // The store reports a failed read with an error key instead of a value.
        final Bundle bundle = mAttributeStore.peekAttribute(directedId, attribute.getKey());
        if (bundle.containsKey("error_code_key")) {
            Log.w(TAG, attribute + " is missing for the account.");
            return null;
        }
        return CustomerAttributeStore.getValueOrAttributeDefault(bundle);
    }
}
