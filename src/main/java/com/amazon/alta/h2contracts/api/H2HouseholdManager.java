package com.amazon.alta.h2contracts.api;

import android.content.Context;

import com.amazon.alta.h2shared.models.IH2Callback;
import com.amazon.alta.h2shared.models.ServiceEndpoint;

/**
 * H2HouseholdManager
 * Derives from AmazonHouseholdManager, can call protected APIs internally.
 */
public class H2HouseholdManager extends AmazonHouseholdManager {

    /**
     * Creates an instance of H2HouseholdManager.
     * @param context A context.
     */
    public H2HouseholdManager(final Context context) {
        // This adds no state of its own. The connection manager comes from
        // AmazonHouseholdManager's constructor.
        super(context);
    }

    /**
     * Syncs the household from the cloud.
     *
     * @param householdAgentId Agent id of the household
     */
    @Override
    public void syncHouseholdFromCloud(final String householdAgentId, final IH2Callback.IH2StatusCallback callback) {
        // This forwards unchanged. It is made public here so internal callers holding this
        // subclass can reach it.
        super.syncHouseholdFromCloud(householdAgentId, callback);
    }

    /**
     * Adds a user that has already been added to the Cloud to the device's household
     *
     * @param agentId Agent id of the household
     * @param userId Id of the user
     */
    @Override
    public void addCloudUserToDevice(final String agentId, final String userId,
                                     final IH2Callback.IUserCallback callback) {
        // This forwards unchanged. The user must already exist in the cloud.
        super.addCloudUserToDevice(agentId, userId, callback);
    }

    /**
     * Adds an adult user that has already been added to the Cloud to the device's household
     *
     * @param agentId Agent id of the household
     * @param userId Id of the new adult
     * @param token Token of the user
     */
    @Override
    public void addCloudAdultToDevice(final String agentId, final String userId,
                                      final String token, final IH2Callback.IUserCallback callback) {
        // This forwards unchanged. The token travels with the request for the adult user.
        super.addCloudAdultToDevice(agentId, userId, token, callback);
    }

    /**
     * Remove a User from a Device
     *
     * @param userId          Id of user
     * @param keepDataOnCloud Whether the user's data should be kept
     */
    @Override
    public void removeUserFromDevice(final String userId, final boolean keepDataOnCloud,
                                     final IH2Callback.IUserCallback callback) {
        // This forwards unchanged. Whether cloud data survives is decided only by keepDataOnCloud.
        super.removeUserFromDevice(userId, keepDataOnCloud, callback);
    }

    /**
     * Remove a User from the household
     *
     * @param agentId Agent id of the household
     * @param userId  Id of user
     */
    @Override
    public void removeUserFromHousehold(final String agentId, final String userId,
                                        final IH2Callback.IUserCallback callback) {
        super.removeUserFromHousehold(agentId, userId, callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerPendingUser(final String userId, final String email, final String password,
                                    final IH2Callback.IUserCallback callback) {
        // This is the four-argument form that AmazonHouseholdManager's shorter overloads reach
        // with a null user id. Callers here may supply a real id instead.
        super.registerPendingUser(userId, email, password, callback);
    }

    /**
     * Set or override the current service endpoint.
     * @param serviceEndpoint An endpoint enum object.
     */
    @Override
    public void setServiceEndpoint(final ServiceEndpoint serviceEndpoint) {
        // This forwards unchanged. The endpoint choice is stored by the base class, not here.
        super.setServiceEndpoint(serviceEndpoint);
    }

    /**
     * Get the current service endpoint.
     */
    @Override
    public ServiceEndpoint getServiceEndpoint() {
        return super.getServiceEndpoint();
    }

    /**
     * This returns the base result unchanged, so false from the base reaches the caller as is.
     */
    @Override
    public boolean switchToUser(final int androidId) {
        return super.switchToUser(androidId);
    }
}
