package com.amazon.alta.h2contracts.api;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.alta.h2contracts.AbstractServiceCallHelper;
import com.amazon.alta.h2contracts.ConnectionManager;
import com.amazon.alta.h2shared.aidl.IH2ClientService;
import com.amazon.alta.h2shared.aidl.genericaidl.IStatusIPCCallback;
import com.amazon.alta.h2shared.aidl.getuser.IUserIPCCallback;
import com.amazon.alta.h2shared.aidl.getuser.UserResponse;
import com.amazon.alta.h2shared.aidl.getusers.GetUsersResponse;
import com.amazon.alta.h2shared.aidl.getusers.IGetUsersIPCCallback;
import com.amazon.alta.h2shared.helpers.AndroidUserHelper;
import com.amazon.alta.h2shared.helpers.ConfigHelper;
import com.amazon.alta.h2shared.helpers.MAPHelper;
import com.amazon.alta.h2shared.helpers.ReflectionHelper;
import com.amazon.alta.h2shared.helpers.UserHelper;
import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.H2Response;
import com.amazon.alta.h2shared.models.HouseholdRole;
import com.amazon.alta.h2shared.models.IH2Callback;
import com.amazon.alta.h2shared.models.ServiceEndpoint;
import com.amazon.alta.h2shared.models.TokenType;
import com.amazon.alta.h2shared.models.UserMetadata;
import com.amazon.alta.h2shared.models.UserState;
import com.amazon.alta.h2shared.utils.Utils;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MultipleAccountManager;

/**
 * This class is the <strong>main point</strong> of contact for clients. Calls are forwarded to the household
 * client service over IPC and the result from the service is returned to the callback the client passes in.
 *
 * <p><strong>Responses are posted back through the callback helper on the Main Thread.</strong></p>
 */
public class AmazonHouseholdAPI {

    private static final String TAG = Utils.getTag(AmazonHouseholdAPI.class);
    private final ConnectionManager mConnectionManager;
    private final UserHelper mUserHelper;
    private final ConfigHelper mConfigHelper;

    /**
     * Create an instance of the Amazon Household API interface.
     *
     * @param applicationContext Context that connects service API to the application clients. See
     *                           {@link com.amazon.alta.h2contracts.ConnectionManager} for more information.
     */
    public AmazonHouseholdAPI(Context applicationContext) {
        // Save the application context here to ensure we don't use anything tied to the activity.
        applicationContext = applicationContext.getApplicationContext();
        // All helpers are built from the application context set above, not from the caller's
        // context.
        MAPHelper mapHelper = new MAPHelper(new MAPAccountManager(applicationContext),
                new MultipleAccountManager(applicationContext),
                CustomerAttributeStore.getInstance(applicationContext));
        AndroidUserHelper androidUserHelper = new AndroidUserHelper(applicationContext, new ReflectionHelper());
        mConfigHelper = new ConfigHelper(applicationContext, androidUserHelper);
        mUserHelper = new UserHelper(mapHelper, androidUserHelper, mConfigHelper);
        // This is the shared singleton, so several API instances never open more than one binding.
        mConnectionManager = ConnectionManager.getInstance(applicationContext);
    }

    /**
     * Exposes the connection manager to subclasses.
     */
    protected ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }

    /**
     * Returns the {@link com.amazon.alta.h2shared.models.AmazonUser} associated with the Android user account
     * of this process. Asynchronously returns this user.
     *
     * @param callback Callback to receive the user as an asynchronous result.
     */
    public void getActiveUser(final IH2Callback.IUserCallback callback) {

        // The Android user is resolved inside performServiceCall. It may therefore run on a worker
        // thread started by the connection manager rather than on the caller's thread.
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    // Depending on connection state, this runs on the caller's thread or on a
                    // newly started worker thread. It must not assume the main looper.
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback)
                            throws RemoteException {
                        service.getUserByAndroidId(mUserHelper.getAndroidUser(), callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        // A fresh stub is created per request, so each reply is routed to the
                        // helper that issued it.
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    // Failure used for the binder-death case. The message names this call, so a
                    // lost request can be told apart from the other operations.
                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to getActiveUser.");
                    }
                });
    }

    /**
     * Returns the {@link com.amazon.alta.h2shared.models.AmazonUser} identified by the parameter.
     *
     * @param directedId DirectedId of the user requested.
     * @param callback Callback to receive the user as an asynchronous result.
     */
    public void getUser(final String directedId, final IH2Callback.IUserCallback callback) {

        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback)
                            throws RemoteException {
                        // directedId is forwarded without any null or empty check. Handling of
                        // such values is left to the service.
                        service.getUserByAmazonId(directedId, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to getUser.");
                    }
                });
    }

    /**
     * Asks the service to sync the household from the cloud.
     *
     * @param eTag passed to the service with the request.
     * @param callback of status
     */
    protected void syncHouseholdFromCloud(final String eTag, final IH2Callback.IH2StatusCallback callback) {
        // eTag is passed through unchanged. Neither it nor the status callback is checked here.
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IStatusIPCCallback, H2Response>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IStatusIPCCallback callback) throws
                            RemoteException {
                        service.syncHouseholdFromCloud(eTag, callback);
                    }

                    @Override
                    public IStatusIPCCallback getIPCCallback() {
                        return new IStatusIPCCallback.Stub() {
                            @Override
                            public void onResult(H2Response response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public H2Response getDeathResponse() {
                        return H2Response.failure(TAG, "Binder died in call to syncHouseholdFromCloud.");
                    }
                });
    }

    /**
     * Returns a list of users from the service filtered by state and household role.
     *
     * @param callback Callback to receive the results of the call.
     */
    public void getUsers(final UserState userState, final HouseholdRole role, final IH2Callback.IGetUsersCallback callback) {
        // userState and role are passed through as given, with no null checks on this side.
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IGetUsersIPCCallback, GetUsersResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IGetUsersIPCCallback callback) throws
                            RemoteException {
                        service.getUsers(userState, role, callback);
                    }

                    @Override
                    public IGetUsersIPCCallback getIPCCallback() {
                        return new IGetUsersIPCCallback.Stub() {
                            @Override
                            public void onResult(GetUsersResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public GetUsersResponse getDeathResponse() {
                        // Unlike UserResponse, this type is failed with setFailed on an empty
                        // instance, not through a static failure factory.
                        GetUsersResponse response = new GetUsersResponse();
                        response.setFailed("Binder died in call to getUsers.");
                        return response;
                    }
                });
    }

    /**
     * Adds an AmazonUser built from the given metadata.
     *
     * @param userMetadata The metadata to populate the new user's fields with.
     * @param callback responder that indicates the result of the call, i.e. success or failure.
     */
    protected void addUser(final String eTag, final UserMetadata userMetadata, final IH2Callback.IUserCallback callback) {
        // The user metadata is sent as-is to the service. It is neither copied nor validated on
        // this side.
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.addUser(eTag, userMetadata, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to addUser.");
                    }
                });
    }
    /**
     * Asks the service to add a user from a marketplace id and account picture. eTag is passed
     * along, and no argument is checked before the call.
     */
    protected void addWarmUser(final String eTag, final String marketplaceId, final String customerAccountPicture, final IH2Callback.IUserCallback callback) {
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.addWarmUser(eTag, marketplaceId, customerAccountPicture, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to addWarmUser.");
                    }
                });
    }

    /**
     * Same filters and response type as getUsers, but sent to the service's getPeekResult. Replies
     * arrive through the same get-users callback type.
     */
    protected void getPeekResult(final UserState userState, final HouseholdRole role, final IH2Callback.IGetUsersCallback callback) {
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IGetUsersIPCCallback, GetUsersResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IGetUsersIPCCallback callback) throws
                            RemoteException {
                        service.getPeekResult(userState, role, callback);
                    }

                    @Override
                    public IGetUsersIPCCallback getIPCCallback() {
                        return new IGetUsersIPCCallback.Stub() {
                            @Override
                            public void onResult(GetUsersResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public GetUsersResponse getDeathResponse() {
                        GetUsersResponse response = new GetUsersResponse();
                        response.setFailed("Binder died in call to getPeekResult.");
                        return response;
                    }
                });
    }

    /**
     * Sends the marketplace id, household id and user token to the service. The result comes back
     * as a single user response.
     */
    protected void peekHousehold(final String marketplaceId, final String householdId, final String userToken, final IH2Callback.IUserCallback callback) {
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.peekHousehold(marketplaceId, householdId, userToken, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to peekHousehold.");
                    }
                });
    }
    /**
     * Updates the {@link com.amazon.alta.h2shared.models.AmazonUser} in the service with the one provided.
     *
     * @param amazonUser AmazonUser object with fields to update.
     * @param callback responder that indicates the result of the call, i.e. success or failure.
     */
    protected void updateUser(final String eTag, final AmazonUser amazonUser, final IH2Callback.IUserCallback callback) {
        // The whole user object is sent. Which fields the service applies is decided on the
        // service side.
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.updateUser(eTag, amazonUser, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to updateUser.");
                    }
                });
    }

    /**
     * Adds a cloud user to the device.
     * @param eTag           Passed to the service with the request.
     * @param marketplaceId the directed Id of the user you want to add to this device.
     * @param callback  responder that indicates the result of the call, i.e. success or failure.
     */
    protected void addCloudUserToDevice(final String eTag, final String marketplaceId, final IH2Callback.IUserCallback callback) {
        // Only eTag and the marketplace id are sent. Unlike addCloudAdultToDevice, no access token
        // is included.
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.addCloudUserToDevice(eTag, marketplaceId, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to addCloudUserToDevice.");
                    }
                });
    }

    /**
     * Adult variant of addCloudUserToDevice that also forwards an access token. The token is not
     * checked for null or empty here.
     */
    protected void addCloudAdultToDevice(final String eTag, final String marketplaceId, final String accessToken, final IH2Callback.IUserCallback callback) {
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.addCloudAdultToDevice(eTag, marketplaceId, accessToken, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to addCloudAdultToDevice.");
                    }
                });
    }

    /**
     * Removes a user from the local device.
     * @param marketplaceId directed id of the user to remove.
     * @param keepData flag passed to the service telling what to do with the user's data.
     * @param callback  responder that indicates the result of the call, i.e. success or failure.
     */
    protected void removeUserFromDevice(final String marketplaceId, final boolean keepData, final IH2Callback.IUserCallback callback) {
        // keepData is forwarded unchanged, and no eTag is sent with this request.
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.removeUserFromDevice(marketplaceId, keepData, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to removeUserFromDevice.");
                    }
                });
    }

    /**
     * Removes a user from the household.
     * @param eTag           Passed to the service with the request.
     * @param marketplaceId   directed Id of the user to remove.
     * @param callback responder that indicates the result of the call, i.e. success or failure.
     */
    protected void removeUserFromHousehold(final String eTag, final String marketplaceId, final IH2Callback.IUserCallback callback) {
        // Takes an eTag, unlike removeUserFromDevice, and forwards no keepData flag.
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.removeUserFromHousehold(eTag, marketplaceId, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to removeUserFromHousehold.");
                    }
                });
    }

    /**
     * Registers a pending user with Amazon credentials.
     *
     * @param eTag           Passed to the service with the request.
     * @param email          Amazon credential email; must not be null or empty.
     * @param password       Amazon credential password for provided email; must not be null or empty.
     * @param callback responder that indicates the result of the call, i.e. success or failure.
     */
    protected void registerPendingUser(final String eTag, final String email, final String password, final IH2Callback.IUserCallback callback) {
        // Checked on the caller's thread before any binding starts. Bad input therefore throws
        // immediately instead of arriving through the callback.
        if (Utils.isNullOrEmpty(email)) {
            throw new IllegalArgumentException("Cannot register a user with a null or empty email.");
        }
        if (Utils.isNullOrEmpty(password)) {
            throw new IllegalArgumentException("Cannot register a user with a null or empty password.");
        }
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback)
                            throws RemoteException {
                        service.registerPendingUser(eTag, email, password, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG,
                                "Binder died in call to registerPendingUser (credentials).");
                    }
                });
    }

    /**
     * Registers a pending user with an access token.
     *
     * @param eTag           Passed to the service with the request.
     * @param token          Access token; must not be null or empty.
     * @param tokenType      Type of access token provided in the token param; must not be null.
     * @param callback responder that indicates the result of the call, i.e. success or failure.
     */
    protected void registerPendingUser(final String eTag, final String token, final TokenType tokenType,
            final IH2Callback.IUserCallback callback) {
        // Same up-front rule as the credentials overload: an empty token throws before the
        // connection manager is reached.
        if (Utils.isNullOrEmpty(token)) {
            throw new IllegalArgumentException("Cannot register a user with a null or empty token.");
        }
        // A null token type is rejected here as well, so the service never receives one.
        if (tokenType == null) {
            throw new IllegalArgumentException("Cannot register a user with a null or tokenType.");
        }
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.registerPendingUserWithToken(eTag, token, tokenType, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to registerPendingUser" +
                                " (token).");
                    }
                });
    }

    /**
     * Adds an account to the device with the given data.
     *
     * @param eTag       Passed to the service with the request.
     * @param amazonUser A user to add to the device.
     * @param callback responder that indicates the result of the call.
     */
    public void addAndroidAccount(final String eTag, final AmazonUser amazonUser, final IH2Callback.IUserCallback callback) {
        // Public, unlike most user-changing calls in this class. The user object is passed to the
        // service unchanged.
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.addAndroidAccount(eTag, amazonUser, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to addAndroidAcccount.");
                    }
                });
    }

    /**
     * Removes the account of the given user from the device.
     *
     * @param eTag Passed to the service with the request.
     * @param amazonUser A user to remove from the device.
     * @param callback responder that indicates the result of the call.
     */

    public void removeAndroidAccount(final String eTag, final AmazonUser amazonUser, final IH2Callback.IUserCallback callback) {
        // Public counterpart to addAndroidAccount, forwarding the same eTag and user.
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.removeAndroidAccount(eTag, amazonUser, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to removeAndroidAccount.");
                    }
                });
    }

    /**
     * Registers a user for an existing Android id. Unlike registerPendingUser, the password is not
     * checked before it is forwarded.
     */
    public void registerUserWithExistingAndroidId(final String eTag, final AmazonUser amazonUser, final String password, final IH2Callback.IUserCallback callback) {
        mConnectionManager
                .ensureAndCallService(new AbstractServiceCallHelper<IUserIPCCallback, UserResponse>(callback) {
                    @Override
                    public void performServiceCall(IH2ClientService service, IUserIPCCallback callback) throws
                            RemoteException {
                        service.registerUserWithExistingAndroidId(eTag, amazonUser, password, callback);
                    }

                    @Override
                    public IUserIPCCallback getIPCCallback() {
                        return new IUserIPCCallback.Stub() {
                            @Override
                            public void onResult(UserResponse response) throws RemoteException {
                                postOnMainThread(response);
                            }
                        };
                    }

                    @Override
                    public UserResponse getDeathResponse() {
                        return UserResponse.failure(TAG, "Binder died in call to registerUserWithExistingAndroidId.");
                    }
                });
    }


    /**
     * Runs in-process through the user helper with no IPC, and returns the helper's result
     * directly to the caller.
     */
    public String authenticateUser(String email, String password,
            IH2Callback.IUserCallback callback) {
        return mUserHelper.authenticateUser(email, password);
    }

    public HouseholdRole getProcessUserHouseholdRole() {
        // The role is looked up for this process's Android user, read through the user helper at
        // call time.
        return mConfigHelper.getHouseholdRole(mUserHelper.getProcessUser());
    }

    public int getProcessUserId() {
        // Read locally from the user helper; no service binding is needed.
        return mUserHelper.getProcessUser();
    }

    public String getHouseholdId() {
        // Read from local configuration without going through the service connection.
        return mConfigHelper.getHouseholdId();
    }

    protected void setServiceEndpoint(ServiceEndpoint dataEndpoint) {
        // Changes only the local configuration held by the config helper. No request is sent to
        // the service.
        mConfigHelper.setServiceEndpoint(dataEndpoint);
    }

    protected ServiceEndpoint getServiceEndpoint() {
        return mConfigHelper.getServiceEndpoint();
    }

    protected boolean switchToUser(int androidId) {
        // The switch is done in-process by the user helper, and its boolean result is returned as
        // is.
        return mUserHelper.switchUser(androidId);
    }

}
