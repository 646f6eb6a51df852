/*
 * Exposes household operations (adding, updating and registering users, peeking a household and
 * reading the peek result) to app code, and supplies the AmazonHouseholdAPI superclass with a
 * ConnectionManager obtained once at construction. Each operation overridden here calls the
 * superclass implementation with its arguments unchanged. The two registerPendingUser overloads
 * fill the leading argument of a four-argument overload with null, so callers need not supply it.
 */
package com.amazon.alta.h2contracts.api;

import android.content.Context;

import com.amazon.alta.h2contracts.ConnectionManager;
import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.HouseholdRole;
import com.amazon.alta.h2shared.models.IH2Callback;
import com.amazon.alta.h2shared.models.TokenType;
import com.amazon.alta.h2shared.models.UserMetadata;
import com.amazon.alta.h2shared.models.UserState;

/**
 * Amazon Household Manager public class to communicate with Household API
 */
public class AmazonHouseholdManager extends AmazonHouseholdAPI {

    /**
     * Set once in the constructor and handed back unchanged by every getConnectionManager call.
     */
    private final ConnectionManager mConnectionManager;

    /**
     * Creates an instance of AmazonHouseholdManager.
     * @param context A context.
     */
    public AmazonHouseholdManager(final Context context) {
        super(context);
        // getInstance always receives the application context, so managers built from an Activity
        // or Service of the same app pass the same context object.
        mConnectionManager = ConnectionManager.getInstance(context.getApplicationContext());
    }

    /**
     * Overrides the superclass hook so that code in AmazonHouseholdAPI can reach the manager
     * stored here.
     */
    @Override
    protected ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }

    /**
     * Registers a pending user without a user id.
     */
    public void registerPendingUser(final String email, final String password,
                                    final IH2Callback.IUserCallback callback) {
        // The null fills the user id slot of the four-argument overload declared in the
        // superclass.
        registerPendingUser(null, email, password, callback);
    }

    /**
     * Registers a pending user by token without a user id.
     */
    public void registerPendingUser(final String authToken, final TokenType authTokenType,
                                    final IH2Callback.IUserCallback callback) {
        // A null first argument is passed to the four-argument overload, with the token and its
        // type moved one slot right.
        registerPendingUser(null, authToken, authTokenType, callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addUser(final String userId, final UserMetadata userData,
                        final IH2Callback.IUserCallback callback) {
        // Adds no behavior; the arguments go to the superclass unchanged.
        super.addUser(userId, userData, callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateUser(final String userId, final AmazonUser user,
                           final IH2Callback.IUserCallback callback) {
        super.updateUser(userId, user, callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addWarmUser(final String userId, final String householdAgentId,
                            final String userPin, final IH2Callback.IUserCallback callback) {
        super.addWarmUser(userId, householdAgentId, userPin, callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void peekHousehold(final String deviceId, final String alexaId, final String secret,
                              final IH2Callback.IUserCallback callback) {
        super.peekHousehold(deviceId, alexaId, secret, callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getPeekResult(final UserState peekHouseholdUserState, final HouseholdRole role,
                              final IH2Callback.IGetUsersCallback callback) {
        super.getPeekResult(peekHouseholdUserState, role, callback);
    }
}
