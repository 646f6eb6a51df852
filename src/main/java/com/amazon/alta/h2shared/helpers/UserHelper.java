package com.amazon.alta.h2shared.helpers;

import android.content.Intent;
import android.os.UserHandle;
import android.util.Log;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.TokenType;
import com.amazon.alta.h2shared.utils.Utils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
 * Facade over MAP account operations and Android user operations. The Android-user mutators throw
 * IllegalArgumentException for bad arguments but only log failures from the underlying helper. The
 * MAP registration methods require user zero to have a mapped MAP account.
 */
public class UserHelper {

    private static final String TAG = Utils.getTag(UserHelper.class);

    /**
     * Id that represents the current user.
     */
    public static final int CURRENT_USER_HANDLE = -2;

    /**
     * Id that represents all users on the system.
     */
    public static final int ALL_USERS_HANDLE = -1;

    /**
     * Default name of the Android user zero.
     */
    public static final String USER_ZERO_DEFAULT_NAME = "Owner";

    /**
     * The Android id of user zero, whose MAP account is required to
     * register further accounts.
     */
    public static final int USER_ZERO_ANDROID_ID = 0;

    private final MAPHelper mMAPHelper;
    private final AndroidUserHelper mAndroidUserHelper;
    private final ConfigHelper mConfigHelper;

    /**
     * Create a UserHelper.
     *
     * @param mapHelper MAPHelper to use.
     * @param androidUserHelper AndroidUserHelper to use.
     * @param configHelper ConfigHelper to use.
     */
    public UserHelper(final MAPHelper mapHelper,
                      final AndroidUserHelper androidUserHelper,
                      final ConfigHelper configHelper) {
        mMAPHelper = mapHelper;
        mAndroidUserHelper = androidUserHelper;
        mConfigHelper = configHelper;
    }

    /**
     * If the supplied user id is not empty then return it, otherwise use the
     * current Android user to lookup an associated map account, and return
     * the associated MAP account directed id.
     *
     * @param userId The currently provided directed id, or empty string.
     * @return The current user.
     */
    public String getDefaultUser(final String userId) {
        // An empty userId falls back to the MAP account mapped to the currently active Android
        // user, so the result can still be empty if that user has no mapping.
        return Utils.isNotEmpty(userId) ? userId : getMAPAccount(getAndroidUser());
    }

// MAP helper methods.

    /**
     * Authenticate a user with MAP.
     *
     * @param email User email.
     * @param password User password.
     * @return The result of the authentication.
     */
    public String authenticateUser(final String email, final String password) {
        return mMAPHelper.authenticateUser(email, password);
    }

    /**
     * Get marketplace id.
     *
     * @return marketplace id
     */
    public String getMAPMarketplaceId() {
        return mMAPHelper.getMarketplaceId();
    }

    /**
     * Get country of residence.
     *
     * @return country of residence.
     */
    public String getMAPCountryOfResidence() {
        return mMAPHelper.getCountryOfResidence();
    }

    /**
     * Gets the currently logged in MAP account by dir id.
     *
     * @return The directed id of the currently logged in account.
     */
    public String getMAPAccount() {
        return mMAPHelper.getAccount();
    }

    /**
     * Gets the MAP account that is supposed to be mapped to the given
     * Android user identifier.
     *
     * @param androidId User identifier on Android to map.
     * @return The account that is mapped.
     */
    public String getMAPAccount(final int androidId) {
        return mMAPHelper.getAndroidAccountMapping(androidId);
    }

    /**
     * Gets registered MAP accounts.
     *
     * @return Set of registered MAP accounts.
     */
    public Set<String> getMAPAccounts() {
        return mMAPHelper.getAccounts();
    }

    /**
     * Get the MAP alias name for the supplied directed id.
     *
     * @param directedId The account to find the name for.
     * @return The alias name.
     */
    public String getMAPName(final String directedId) {
        return mMAPHelper.getName(directedId);
    }

    /**
     * Get device type.
     *
     * @return The device type.
     */
    public String getMAPDeviceType() {
        return mMAPHelper.getDeviceType();
    }

    /**
     * Checks if the account given by directed id is registered.
     *
     * @param directedId Account directed id to check.
     * @return Whether the given account is registered.
     */
    public boolean isMAPAccountRegistered(final String directedId) {
        // Empty ids return false without consulting MAP, so "not registered" also covers "no id
        // given".
        return Utils.isNotEmpty(directedId) ? mMAPHelper.isAccountRegistered(directedId) : false;
    }

    /**
     * Start registration of a new delegated account.
     *
     * @param user Details about the user to register.
     * @return directedId of the delegated account.
     * @throws TimeoutException If the call times out.
     */
    public String registerMAPDelegatedAccount(final AmazonUser user) throws TimeoutException {
        // The literal 0 is the same id as USER_ZERO_ANDROID_ID; that user's MAP account acts as
        // the agent for the new delegated account. If it is unmapped, the method returns null
        // rather than throwing.
        final String agentId = getMAPAccount(0);
        if (Utils.isNullOrEmpty(agentId)) {
            Log.e(TAG, "Could not get user 0 directedId to register delegated account.");
            return null;
        }

        return mMAPHelper.registerDelegatedAccount(agentId, user);
    }

    /**
     * Start registration of a new account.
     *
     * @param user Details about the user to register.
     * @param token The token to register with.
     * @param tokenType The type of token passed.
     * @return directedId of the account.
     * @throws TimeoutException If the call times out.
     */
    public String registerMAPAccountWithToken(final AmazonUser user,
                                              final String token,
                                              final TokenType tokenType) throws TimeoutException {
        // User zero's account is only checked for presence here, not passed on; without it the
        // method returns null instead of calling MAP.
        if (Utils.isNullOrEmpty(getMAPAccount(0))) {
            Log.e(TAG, "Could not get user 0 directedId to register account with token.");
            return null;
        }

        return mMAPHelper.registerAccountWithToken(user, token, tokenType);
    }

    /**
     * Start registration of a new account.
     *
     * @param user Details about the user to register.
     * @param email User email.
     * @param password User password.
     * @return directedId of the account.
     * @throws TimeoutException If the call times out.
     */
    public String registerMAPAccountWithCredentials(final AmazonUser user,
                                                    final String email,
                                                    final String password) throws TimeoutException {
        // Same user zero precondition as the token path: null is returned when user zero has no
        // mapped MAP account.
        if (Utils.isNullOrEmpty(getMAPAccount(0))) {
            Log.e(TAG, "Could not get user 0 directedId to register account with credentials.");
            return null;
        }
        return mMAPHelper.registerAccountWithCredentials(user, email, password);
    }

    /**
     * Remove registration of an account.
     *
     * @param directedId User identifier on MAP to remove.
     * @return Whether the request to deregister the account was a success or not.
     */
    public boolean deregisterMAPAccount(final String directedId) {
        // Empty ids return false without a MAP call, which the caller sees the same way as a
        // failed deregistration.
        return Utils.isNotEmpty(directedId) ? mMAPHelper.deregisterAccount(directedId) : false;
    }

    /**
     * Set an attribute for a specific MAP account.
     *
     * @param directedId Directed id of the account.
     * @param attribute The attribute type to set.
     * @param value The new value to set for the account and attribute.
     * @return Whether or not the attribute was successfully set.
     */
    public boolean setMAPAttribute(final String directedId,
                                   final MAPHelper.MAPAttribute attribute,
                                   final String value) {
        return mMAPHelper.setAttribute(directedId, attribute, value);
    }

// Android Helper MAP methods.

    /**
     * Gets the android user identifier of the currently active user.
     *
     * @return The current Android user id.
     */
    public Integer getAndroidUser() {
        return mAndroidUserHelper.getActiveUserId();
    }

    /**
     * Get the android user identifier of the process user.
     *
     * @return The process user id.
     */
    public Integer getProcessUser() {
        return mAndroidUserHelper.getProcessUserId();
    }

    /**
     * Gets the Android user identifier matching the given User directed id.
     *
     * @param userId User directed id.
     * @return The matching Android user identifier.
     */
    public Integer getAndroidUser(final String userId) {
        throw new java.lang.UnsupportedOperationException("Not yet available.");
    }

    /**
     * Gets the details of the given Android User identifier.
     *
     * @param androidId The Android user identifier to look up.
     * @return The user info object.
     */
    public AndroidUserHelper.AndroidUserInfo getAndroidUserInfo(final Integer androidId) {
        return mAndroidUserHelper.getAndroidUser(androidId);
    }

    /**
     * Gets all registered Android user identifiers.
     *
     * @return List of all Android user identifiers.
     */
    public List<Integer> getAndroidUsers() {
        return mAndroidUserHelper.getAndroidIds();
    }

    /**
     * Create a new Android user and return its Android user id.
     *
     * @param user Details of user to create.
     * @return The Android id for the user.
     */
    public Integer createAndroidUser(final AmazonUser user) {
        if (user == null) {
            throw new IllegalArgumentException("Null user argument.");
        }

        // Stays null on any exception, including one from calling getAndroidId on a null result of
        // addAndroidUser, so null is the only failure signal.
        Integer androidId = null;
        try {
            androidId = mAndroidUserHelper.addAndroidUser(user).getAndroidId();
        } catch (final Exception e) {
            Log.e(TAG, "Exception while trying to createAndroidUser.", e);
        }

        return androidId;
    }

    /**
     * Remove an existing Android user.
     *
     * @param androidId The Android id for the user to remove.
     */
    public void removeAndroidUser(final Integer androidId) {
        if (androidId == null || androidId < 0) {
            throw new IllegalArgumentException("Null or invalid androidId argument "
                    + "(androidId=" + androidId + ").");
        }

        // Ids 0 through 9 are treated as protected and are skipped with only a warning, so user
        // zero can never be removed through this method and the caller gets no exception.
        if (androidId < 10) {
            Log.w(TAG, "Tried to remove a protected androidId, skipping "
                    + "(androidId=" + androidId + ").");
            return;
        }

        // Any failure from the Android helper is logged and swallowed, so the caller cannot tell a
        // failed removal from a successful one.
        try {
            mAndroidUserHelper.removeAndroidUser(androidId);
        } catch (final Exception e) {
            Log.e(TAG, "Exception while trying to removeAndroidUser.", e);
        }
    }

    /**
     * Set the name for an Android user.
     *
     * @param androidId The Android id for the user to name.
     * @param name The name to give the user.
     */
    public void setAndroidUserName(final Integer androidId, final String name) {
        // The name itself is not validated; only the id range is checked before the call, and
        // helper exceptions are logged rather than thrown.
        if (androidId == null || androidId < 0) {
            throw new IllegalArgumentException("Null or invalid androidId argument "
                    + "(androidId=" + androidId + ").");
        }

        try {
            mAndroidUserHelper.setUserName(androidId, name);
        } catch (final Exception e) {
            Log.e(TAG, "Exception while trying to setAndroidUserName.", e);
        }
    }

    /**
     * Set the icon for an Android user.
     *
     * @param androidId The Android id for the user icon.
     * @param iconPath The path to the user icon to set.
     */
    public void setAndroidUserIcon(final Integer androidId, final String iconPath) {
        if (androidId == null || androidId < 0) {
            throw new IllegalArgumentException("Null or invalid androidId argument "
                    + "(androidId=" + androidId + ").");
        }

        // Both arguments are checked before any helper call, so an invalid path never reaches the
        // Android helper.
        if (Utils.isNullOrEmpty(iconPath)) {
            throw new IllegalArgumentException("Null or empty iconPath argument.");
        }

        try {
            mAndroidUserHelper.setUserIcon(androidId, iconPath);
        } catch (final Exception e) {
            Log.e(TAG, "Exception while trying to setAndroidUserIcon.", e);
        }
    }

    /**
     * Set the current input user.
     *
     * @param androidId The Android id to currently set as active.
     * @return Returns whether the switch attempt was successful.
     */
    public boolean switchUser(final Integer androidId) {
        // Validated before any state changes, so an invalid id leaves the last-known user id
        // untouched.
        if (androidId == null || androidId < 0) {
            throw new IllegalArgumentException("Invalid androidId argument "
                    + "(androidId=" + androidId + ").");
        }

        // Captured before the last-known id is overwritten so that a failed switch can put the old
        // value back.
        final int currentAndroidId = getAndroidUser();
        // Recorded before the switch is attempted; on success it is left as the new user, and on
        // failure the catch block restores it.
        mConfigHelper.setLastKnownUserId(androidId);

        try {
            mAndroidUserHelper.switchUser(androidId);
        } catch (final Exception e) {
            // Restore the previous user id since the switch failed.
            mConfigHelper.setLastKnownUserId(currentAndroidId);
            Log.e(TAG, "Exception occurred while trying to switch user "
                    + "(androidId=" + androidId + ").", e);
            return false;
        }

        return true;
    }

    /**
     * Send a broadcast as the specified Android user.
     *
     * @param intent The broadcast intent to send.
     * @param androidId The Android id for the user to send as.
     */
    public void sendBroadcastAsUser(final Intent intent, final int androidId) {
        // No range check is applied here, unlike the user-management methods, so negative ids are
        // passed straight to the handle factory.
        final UserHandle userHandle = mAndroidUserHelper.createUserHandle(androidId);
        mAndroidUserHelper.sendBroadcastAsUser(intent, userHandle);
    }
}
