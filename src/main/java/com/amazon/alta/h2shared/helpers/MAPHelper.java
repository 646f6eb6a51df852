package com.amazon.alta.h2shared.helpers;

import android.os.Bundle;
import android.util.Log;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.TokenType;
import com.amazon.alta.h2shared.utils.Utils;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MultipleAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Account look-ups and changes through the device sign-in service: attributes and names through the
 * account's customer attributes, the device type from the device's system properties, sign-in,
 * registration and deregistration through MAPAccountManager, whose answers are awaited here.
 */
public class MAPHelper {

    private static final String TAG = Utils.getTag(MAPHelper.class);
    private static final String DEVICE_TYPE_PROPERTY = "ro.product.config.type";
    private static final long TIMEOUT_SECONDS = 30;

    /**
     * Customer attributes of an account, by their key in the attribute store.
     */
    public enum MAPAttribute {
        /** Preferred marketplace. */
        PFM("PFM"),
        /** Country of residence. */
        COR("COR"),
        /** Name of the account holder. */
        NAME("NAME");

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

    /**
     * @return directed id of the account the email and password sign in to, or null
     */
    public String authenticateUser(final String email, final String password) {
        final Answer answer = new Answer();
        mAccountManager.authenticateAccount(credentials(email, password), answer);
        try {
            return answer.directedId();
        } catch (TimeoutException e) {
            Log.e(TAG, "Authentication timed out.", e);
            return null;
        }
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
        return getAttribute(directedId, MAPAttribute.NAME);
    }

    public String getDeviceType() {
        return (String) new ReflectionHelper().invokeStatic("get", "android.os.SystemProperties",
                new Class<?>[] {String.class}, DEVICE_TYPE_PROPERTY);
    }

    public boolean isAccountRegistered(final String directedId) {
        return getAccounts().contains(directedId);
    }

    public boolean deregisterAccount(final String directedId) {
        final Answer answer = new Answer();
        mAccountManager.deregisterAccount(directedId, answer);
        try {
            answer.await();
        } catch (TimeoutException e) {
            Log.e(TAG, "Deregistration timed out.", e);
            return false;
        }
        return answer.mSuccess;
    }

    /**
     * @return directed id of the new account, which the agent's account holds, or null
     */
    public String registerDelegatedAccount(final String agentId, final AmazonUser user) throws TimeoutException {
        final Bundle data = registration(user);
        data.putString(MAPAccountManager.KEY_DELEGATED_BY, agentId);
        return register(data);
    }

    public String registerAccountWithToken(final AmazonUser user, final String token, final TokenType tokenType)
            throws TimeoutException {
        final Bundle data = registration(user);
        data.putString(MAPAccountManager.KEY_TOKEN, token);
        data.putString(MAPAccountManager.KEY_TOKEN_TYPE, tokenType.name());
        return register(data);
    }

    public String registerAccountWithCredentials(final AmazonUser user, final String email, final String password)
            throws TimeoutException {
        final Bundle data = registration(user);
        data.putAll(credentials(email, password));
        return register(data);
    }

    public boolean setAttribute(final String directedId, final MAPAttribute attribute, final String value) {
        final Bundle bundle = mAttributeStore.setAttribute(directedId, attribute.getKey(), value);
        if (bundle.containsKey(CustomerAttributeStore.KEY_ERROR_CODE)) {
            Log.w(TAG, attribute + " could not be set for the account.");
            return false;
        }
        return true;
    }

    private String register(final Bundle data) throws TimeoutException {
        final Answer answer = new Answer();
        mAccountManager.registerAccount(data, answer);
        return answer.directedId();
    }

    private static Bundle registration(final AmazonUser user) {
        final Bundle data = new Bundle();
        data.putString(MAPAccountManager.KEY_NAME, user.getName());
        return data;
    }

    private static Bundle credentials(final String email, final String password) {
        final Bundle data = new Bundle();
        data.putString(MAPAccountManager.KEY_LOGIN, email);
        data.putString(MAPAccountManager.KEY_PASSWORD, password);
        return data;
    }

    /**
     * The sign-in service's answer to one call; an error is logged and gives no directed id.
     */
    private static final class Answer implements Callback {
        private final CountDownLatch mDone = new CountDownLatch(1);
        private Bundle mResult;
        private boolean mSuccess;

        @Override
        public void onSuccess(final Bundle result) {
            mResult = result;
            mSuccess = true;
            mDone.countDown();
        }

        @Override
        public void onError(final Bundle result) {
            Log.e(TAG, "Sign-in service error: " + result.getString(TokenManagement.KEY_ERROR_MESSAGE));
            mResult = result;
            mDone.countDown();
        }

        void await() throws TimeoutException {
            try {
                if (!mDone.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    throw new TimeoutException("No answer from the sign-in service.");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new TimeoutException("Interrupted while waiting for the sign-in service.");
            }
        }

        String directedId() throws TimeoutException {
            await();
            return mSuccess ? mResult.getString(MAPAccountManager.KEY_DIRECTED_ID) : null;
        }
    }

    private String getAttribute(final String directedId, final MAPAttribute attribute) {
        if (directedId == null) {
            return null;
        }
        // The store reports a failed read with an error key instead of a value.
        final Bundle bundle = mAttributeStore.peekAttribute(directedId, attribute.getKey());
        if (bundle.containsKey(CustomerAttributeStore.KEY_ERROR_CODE)) {
            Log.w(TAG, attribute + " is missing for the account.");
            return null;
        }
        return CustomerAttributeStore.getValueOrAttributeDefault(bundle);
    }
}
