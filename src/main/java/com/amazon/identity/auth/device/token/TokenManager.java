package com.amazon.identity.auth.device.token;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.amazon.dcp.sso.TokenCache;
import com.amazon.identity.auth.device.AccountManagerConstants;
import com.amazon.identity.auth.device.AuthDialog;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.CallingApplicationInfo;
import com.amazon.identity.auth.device.LibraryInfo;
import com.amazon.identity.auth.device.api.AmazonAccountManager;
import com.amazon.identity.auth.device.dcp.DMSCredentials;
import com.amazon.identity.auth.device.dcp.DMSExchangeTokenRequest;
import com.amazon.identity.auth.device.dcp.DMSExchangeTokenResponse;
import com.amazon.identity.auth.device.endpoint.AccessTokenRequest;
import com.amazon.identity.auth.device.storage.HttpBasedTokenAccessor;

/**
 * TokenManager manages the tokens on the device
 */
public class TokenManager {

    private static final String LOG_TAG = TokenManager.class.getName();
    /**
     * Overwritten by every getAccessToken or getToken call on this singleton. DCP fetch and dialog
     * callbacks keep the listener that was current when their request started.
     */
    private AmazonAccountManager.GetAccessTokenListener accessTokenListener;
    /**
     * Replaced on every task start. Each task receives its own parameters through execute, so this
     * field only holds the latest ones.
     */
    private static GetAccessTokenTaskParms _getAccessTokenTaskParms;
    private Boolean forceRefresh = false;

    private TokenCache _tokenCache;
    /**
     * Created eagerly; the factory is filled in separately by getInstance.
     */
    private static TokenManager _instance = new TokenManager();
    private static TokenAccessorFactory _factory;

    private TokenManager() {
    }

    /**
     * Retrieve the active instance of the token manager.
     *
     * @return the Token Manager instance
     */
    public static TokenManager getInstance() {
        // Only fills a null factory, so a factory injected before the first call is kept.
        // Injecting null restores the default on the next call.
        if (_factory == null) {
            _factory = TokenAccessorFactory.getInstance();
        }
        return _instance;
    }

    /**
     * Allow for injection of a different token accessor factory.
     */
    public static final void setAccessorFactory(TokenAccessorFactory factory) {
        // Must be called before any token operation to take effect, because every accessor lookup
        // reads this field at call time.
        _factory = factory;
    }

    public Token getLocalToken(String tokenType) {

        return getLocalAuthToken(tokenType);

    }

    /**
     * Determines if the user has permissions for the application.
     *
     * @return true if the user has authenticated, false otherwise.
     */
    public Boolean hasAuthenticated() {
        // Counts as authenticated only if a refresh token is in the local store. A read error is
        // swallowed and returns false.
        return getLocalToken("com.amazon.identity.token.refreshToken") != null;
    }

    /*
     * Gets an access token. If one is not currently available,
     * then it will be retrieved from the authentication endpoint based on the store refresh token
     */
    public void getAccessToken(Boolean forceRefresh, AmazonAccountManager.GetAccessTokenListener accessTokenListener) {
        // Setup early so we can definitively return an AuthError
        setupAccessTokenMembers(forceRefresh, accessTokenListener);

        // Uses the default directed id and relation, so this path never makes a delegate request.
        getAccessTokenCheckAuthentication(AccessTokenRequest.DEFAULT_DIRECTEDID, AccessTokenRequest.DEFAULT_RELATION_TYPE);

    }

    public void getToken(Bundle options, AmazonAccountManager.GetAccessTokenListener accessTokenListener) {

        // Runs first so that a null listener or a missing token type throws
        // IllegalArgumentException on the caller's thread, before any listener callback.
        setupAccessTokenMembers(options, accessTokenListener);

        getAccessTokenCheckAuthentication(getDirectedIdFromOptions(options), getRelationTypeFromOptions(options));

    }

    private void setupAccessTokenMembers(Boolean forceRefresh, AmazonAccountManager.GetAccessTokenListener accessTokenListener) {
        if (accessTokenListener == null) {
            throw new IllegalArgumentException("GetAccessTokenListener is null");
        }

        this.accessTokenListener = accessTokenListener;
        this.forceRefresh = forceRefresh;

    }

    private void setupAccessTokenMembers(Bundle options, AmazonAccountManager.GetAccessTokenListener accessTokenListener) {
        if (accessTokenListener == null) {
            throw new IllegalArgumentException("GetAccessTokenListener is null");
        }

        this.accessTokenListener = accessTokenListener;
        // Bundle.getBoolean yields false when the key is absent, so refreshing is opt-in.
        this.forceRefresh = options.getBoolean("force.refresh");

        AccountManagerConstants.GetTokenParams.TOKEN_TYPE type = getTokenTypeFromOptions(options);
        if (type == null) {
            throw new IllegalArgumentException("TOKEN_TYPE must not be null");
        }

        AccountManagerConstants.RELATION_TYPE relType = getRelationTypeFromOptions(options);
        String directedId = getDirectedIdFromOptions(options);
        StringBuilder builder = new StringBuilder("Token Type Requested (");
        // Logs only whether a directed id is present, never its value.
        builder.append(type).append(") ").append("RelType=").append(relType).append(" DirectedId=").append(Boolean.valueOf(!TextUtils.isEmpty(directedId)));
        Log.d(LOG_TAG, builder.toString());
    }

    private String getDirectedIdFromOptions(Bundle options) {
        return options.getString("directedid");
    }

    private AccountManagerConstants.GetTokenParams.TOKEN_TYPE getTokenTypeFromOptions(Bundle options) {
        return (AccountManagerConstants.GetTokenParams.TOKEN_TYPE) options.getSerializable("tokentype");
    }

    /**
     * Only DELEGATED_ACCESS_TOKEN maps to PARENT_CHILD. Any other type, or no type, gives a null
     * relation, so isDelegateRequest is false.
     */
    private AccountManagerConstants.RELATION_TYPE getRelationTypeFromOptions(Bundle options) {
        AccountManagerConstants.RELATION_TYPE relType = null;

        AccountManagerConstants.GetTokenParams.TOKEN_TYPE type = (AccountManagerConstants.GetTokenParams.TOKEN_TYPE) options.getSerializable("tokentype");
        if (type != null) {
            if (type.equals(AccountManagerConstants.GetTokenParams.TOKEN_TYPE.DELEGATED_ACCESS_TOKEN)) {
                relType = AccountManagerConstants.RELATION_TYPE.PARENT_CHILD;
            }
        }

        return relType;
    }

    /**
     *
     * Check if we have authenticated already, if not, check if DCP oobe has completed and do dialog workflow if necessary
     *
     * @param directId the directed id to request the token for
     * @param relType the relation type of the request
     */

    private void getAccessTokenCheckAuthentication(String directId, AccountManagerConstants.RELATION_TYPE relType) {
        // With no local refresh token, the order is: exchange through a DCP account if one exists,
        // else show the sign-in dialog, else complete with null.
        if (!hasAuthenticated()) {
            // See if we can use the DCP account
            try {
                if (LibraryInfo.doesDCPExist()) {
                    Account amazonAccount = getAmazonAccountFromAndroid();
                    if (amazonAccount != null) {
                        doDMSExchange(amazonAccount, directId, relType);
                        return;
                    }

                }
            } catch (AuthError error) {
                // The error is reported and the request ends here.
                Log.d("Error doing Android AccountManager validation - DCP is installed", error.getMessage(), error);
                accessTokenListener.onAuthError(error);
                return;
            }

            try {
                if (LibraryInfo.isDialogWorkflow()) {
                    signInDialog(directId, relType);

                } else {
                    // Without the dialog workflow, the listener completes with a null token rather
                    // than an error.
                    accessTokenListener.onComplete(null);
                }
                return;

            } catch (AuthError error) {
                Log.d("Error getting isDialogWorkflow", error.getMessage(), error);
                // The request ends after reporting this error.
                accessTokenListener.onAuthError(error);
                return;
            }

        }
        doGetAccessToken(directId, relType);
    }

    private void doGetAccessToken(String directedId, AccountManagerConstants.RELATION_TYPE relType) {
        // Check if we need a refresh
        if (this.forceRefresh) {
            startGetAccessTokenTask(accessTokenListener, directedId, relType);
        } else {
            AccessToken accessToken = null;
            // Only a null directed id consults the local cache. Any other id always starts a
            // background fetch.
            if (directedId == null) {
                accessToken = (AccessToken) getLocalToken("com.amazon.identity.token.accessToken");
            }

            // A missing or locally expired token starts a background fetch. Otherwise the cached
            // token is delivered synchronously on the calling thread.
            if (accessToken == null || accessToken.checkLocalExpiry()) {
                startGetAccessTokenTask(accessTokenListener, directedId, relType);
            } else {
                accessTokenListener.onComplete(accessToken.toString());
            }
        }
    }

    private void startGetAccessTokenTask(AmazonAccountManager.GetAccessTokenListener accessTokenListener, String directedId, AccountManagerConstants.RELATION_TYPE relType) {
        if (accessTokenListener == null) {
            throw new IllegalArgumentException("GetAccessTokenListener is null");
        }

        _getAccessTokenTaskParms = new GetAccessTokenTaskParms(accessTokenListener, directedId, relType, AccountManagerConstants.TOKEN_EXCHANGER_TYPE.REFRESH_FOR_ACCESS);
        new GetAccessTokenTask().execute(_getAccessTokenTaskParms);
    }

    /**
     * Returns null on a read error as well as when the token is absent, so callers cannot tell the
     * two apart.
     */
    private Token getLocalAuthToken(String name) {
        TokenAccessor accessor = _factory.getTokenAccessor();
        Token token = null;

        //If this fails, back out.
        try {
            token = accessor.getToken(name, AccessTokenRequest.DEFAULT_DIRECTEDID, AccountManagerConstants.RELATION_TYPE.PARENT_CHILD);
        } catch (AuthError e) {
            e.printStackTrace();
        }

        return token;
    }

    /**
     *
     * Clear the local cache of tokens
     *
     * @throws AuthError
     */
    public void clearAuthTokens() throws AuthError {
        TokenAccessor accessor = _factory.getTokenAccessor();
        accessor.clearAuthTokens();
    }

    /**
     * Clears Local token cache and sends Revoke request to Endpoint, if we have a RefreshToken
     *
     * @throws AuthError
     */
    public void revokeAuthTokens() throws AuthError {
        TokenAccessor accessor = _factory.getTokenAccessor();
        // Read before clearing, because the local clear below removes the refresh token needed for
        // the remote revoke.
        Token token = accessor.getToken("com.amazon.identity.token.refreshToken", AccessTokenRequest.DEFAULT_DIRECTEDID, AccountManagerConstants.RELATION_TYPE.PARENT_CHILD);
        // Local tokens are cleared first. An error from the remote clear still propagates, but the
        // local store is already empty.
        accessor.clearAuthTokens();

        // Only clear tokens remotely if we had a refresh token
        if (token != null) {
            TokenAccessor tokenAccessor = _factory.getTokenAccessor((RefreshToken) token);
            tokenAccessor.clearAuthTokens();
        } else {
            Log.d(LOG_TAG, "No Refresh Token in local storage to Revoke - Revoke endpoint not used");
        }
    }

    protected void clearToken(Token token) throws AuthError {
        TokenAccessor accessor = _factory.getTokenAccessor();
        // The token's string form is used as the store key.
        accessor.clearToken(token.toString());
    }

    private RefreshToken getRefreshToken(GetAccessTokenTaskParms parms) throws AuthError {
        TokenAccessor accessor = _factory.getTokenAccessor();

        return (RefreshToken) accessor.getToken("com.amazon.identity.token.refreshToken",
                AccessTokenRequest.DEFAULT_DIRECTEDID, AccountManagerConstants.RELATION_TYPE.PARENT_CHILD);
    }

    private static boolean isDelegateRequest(String directedId, AccountManagerConstants.RELATION_TYPE relType) {
        // A request is a delegate request only with PARENT_CHILD and a non-empty directed id.
        // Example: PARENT_CHILD with a null or empty id counts as a regular request.
        return (relType == AccountManagerConstants.RELATION_TYPE.PARENT_CHILD) && !TextUtils.isEmpty(directedId);
    }

    /**
     * CookieSyncManager.createInstance must run before any CookieSyncManager.getInstance call, so
     * it is done before the dialog is built.
     */
    private void signInDialog(String directedId, AccountManagerConstants.RELATION_TYPE relType) throws AuthError {
        // Enable cookies
        CookieSyncManager.createInstance(CallingApplicationInfo.getCallingActivity());

        // Pass in the callback method
        AuthDialog authDialog = new AuthDialog(CallingApplicationInfo.getCallingActivity(), CallingApplicationInfo.getOptions(), new TokenManagerAuthDialogListener(directedId, relType));
        authDialog.show();
    }

    private class TokenManagerAuthDialogListener implements AuthDialog.AuthDialogListener {
        private final AmazonAccountManager.GetAccessTokenListener listener = accessTokenListener;
        private final String directedId;
        private final AccountManagerConstants.RELATION_TYPE relType;

        TokenManagerAuthDialogListener(String directedId, AccountManagerConstants.RELATION_TYPE relType) {
            this.directedId = directedId;
            this.relType = relType;
        }

        /**
         * Method called when the dialog retrieved the authorization codes, and exchanged them for refresh
         * and access tokens
         */
        @Override
        public void setAuthDialogSuccess() {
            // Re-enters the check, which now finds the stored refresh token, with the id and
            // relation of the request that opened the dialog.
            accessTokenListener = listener;
            getAccessTokenCheckAuthentication(directedId, relType);
        }

        /**
         * Method called when there was an error in the Sign In Dialog
         * @param error the error reported by the dialog
         */
        @Override
        public void setAuthDialogError(AuthError error) {
            listener.onAuthError(error);

        }

    }

    /**
     *
     * Task to retrieve the access token on a background thread
     *
     *
     */
    private class GetAccessTokenTask extends AsyncTask<GetAccessTokenTaskParms, Void, GetAccessTokenTaskResult> {

        private final int GET_ACCESS_TOKEN_PARAM = 0;

        @Override
        protected GetAccessTokenTaskResult doInBackground(GetAccessTokenTaskParms... params) {
            GetAccessTokenTaskResult getTokenResult;
            // execute is always given exactly one parameter object, at index 0.
            GetAccessTokenTaskParms parms = params[GET_ACCESS_TOKEN_PARAM];
            if (parms == null) {
                // Thrown outside the try below, so it does not become a listener callback.
                throw new IllegalArgumentException("GetAccessTokenTaskParms is empty, no listener available");
            }

            try {
                // TODO this shold NOT know what dms is. they pass in it's exchange type of dms.
                AccountManagerConstants.TOKEN_EXCHANGER_TYPE exchanger = parms.getExchanger();
                // getExchanger maps a null exchanger to REFRESH_FOR_ACCESS, so only an explicit
                // DMS_FOR_ACCESS takes this branch.
                if (AccountManagerConstants.TOKEN_EXCHANGER_TYPE.DMS_FOR_ACCESS == exchanger) {
                    getTokenResult = handleDmsExchange(parms);
                } else {
                    getTokenResult = handleRefreshForAccessExchange(parms);
                }
            } catch (AuthError e) {
                Log.d(LOG_TAG, "Exception in getAccessTokenTask:"+e.toString());
                getTokenResult = new GetAccessTokenTaskResult(parms.getListener(), e);
            } catch (Exception e) {
                // Any other exception, including a ClassCastException from the accessor cast
                // below, is wrapped so that onPostExecute always has a result to deliver.
                getTokenResult = new GetAccessTokenTaskResult(parms.getListener(), new AuthError(e.getMessage(), e, 19));
            }

            return getTokenResult;
        }

        private GetAccessTokenTaskResult handleRefreshForAccessExchange(GetAccessTokenTaskParms parms) throws AuthError {

            GetAccessTokenTaskResult getTokenResult;
            RefreshToken refreshToken = getRefreshToken(parms);
            // An empty token string is treated the same as no token.
            if (refreshToken == null || TextUtils.isEmpty(refreshToken.toString())) {
                // We need a refresh token before we can get an access
                // token, this will not occur when using DMS as the refresh is returned with it
                Log.d(LOG_TAG, "Empty/Null RefreshToken");
                getTokenResult = new GetAccessTokenTaskResult(parms.getListener(),
                        new AuthError("Empty/Null refresh", null, 6));
            } else {
                // The factory must return an HttpBasedTokenAccessor here. An injected factory
                // returning another type fails with ClassCastException.
                HttpBasedTokenAccessor tokenAccessor = (HttpBasedTokenAccessor) _factory.getTokenAccessor(refreshToken);

                // Generate an access token request with the refresh token
                String directedId = parms.getDirectedId();
                AccountManagerConstants.RELATION_TYPE relType = parms.getRelation();

                // May return null, which reaches the listener as onComplete(null).
                AccessToken accessToken = (AccessToken) tokenAccessor.getToken("com.amazon.identity.token.accessToken", directedId, relType);

                // If we have a regular AccessToken request, we cache that (delegate access tokens
                // are not cached right now)
                if (accessToken != null) {
                    // Only regular access tokens are cached. Delegate tokens are fetched again on
                    // every request.
                    if (!isDelegateRequest(directedId, relType)) {
                        TokenAccessor localTokenAccessor = _factory.getTokenAccessor();
                        localTokenAccessor.storeToken("com.amazon.identity.token.accessToken", accessToken);
                    }
                }
                getTokenResult = new GetAccessTokenTaskResult(parms.getListener(), accessToken);
            }

            return getTokenResult;
        }

        private GetAccessTokenTaskResult handleDmsExchange(GetAccessTokenTaskParms parms) throws AuthError {

            GetAccessTokenTaskResult getTokenResult;
            AmazonAccountManager.GetAccessTokenListener listener = parms.getListener();

            DMSCredentials credential = new DMSCredentials(_tokenCache);
            DMSExchangeTokenRequest request = new DMSExchangeTokenRequest(credential);

            // Assumes the request's response is a DMSExchangeTokenResponse; parse must run before
            // the getters below.
            DMSExchangeTokenResponse dmsResponse = (DMSExchangeTokenResponse) request.submit();
            dmsResponse.parse();

            AccessToken accessToken = dmsResponse.getAccessToken();
            RefreshToken refreshToken = dmsResponse.getRefreshToken();

            // Store the relevant tokens locally
            _factory.getTokenAccessor().storeToken("com.amazon.identity.token.refreshToken", refreshToken);
            // Both tokens are stored before the delegate branch. handleRefreshForAccessExchange
            // reads the refresh token back from the local store, so this order is required.
            _factory.getTokenAccessor().storeToken("com.amazon.identity.token.accessToken", accessToken);
            // If the request was for a delegate token, exchange the refresh token for it
            if (isDelegateRequest(parms.getDirectedId(), parms.getRelation())) {
                getTokenResult = handleRefreshForAccessExchange(parms);
            } else {
                getTokenResult = new GetAccessTokenTaskResult(listener, accessToken);
            }

            return getTokenResult;
        }

        @Override
        protected void onPostExecute(GetAccessTokenTaskResult result) {
            // If there is an error, send back in the listener
            AuthError error = result.getAuthError();

            if (error != null) {
                // An error of type 8 goes to onForceUpdate instead of onAuthError.
                if (error.getType() == 8) {
                    result.getListener().onForceUpdate(error);
                } else {
                    result.getListener().onAuthError(error);
                }
            }
            // The access token might be returned null if it has not been obtained first
            else if (result.getAccessToken() == null) {
                // No error and no token still counts as completion, with a null value.
                result.getListener().onComplete(null);
            // Otherwise the access token must exist, and so gets returned
            } else {
                result.getListener().onComplete(result.getAccessToken().toString());
            }
        }
    }

    private class GetAccessTokenTaskParms {
        private final AmazonAccountManager.GetAccessTokenListener listener;
        private final String _directedId;
        private final AccountManagerConstants.RELATION_TYPE _relation;
        private final AccountManagerConstants.TOKEN_EXCHANGER_TYPE _exchanger;

        public GetAccessTokenTaskParms(AmazonAccountManager.GetAccessTokenListener listener, String directedId,
                AccountManagerConstants.RELATION_TYPE relation, AccountManagerConstants.TOKEN_EXCHANGER_TYPE exchanger) {
            this.listener = listener;
            this._directedId = directedId;
            this._relation = relation;
            this._exchanger = exchanger;
        }

        public AmazonAccountManager.GetAccessTokenListener getListener() {
            return listener;
        }

        public String getDirectedId() {
            return _directedId;
        }

        public AccountManagerConstants.RELATION_TYPE getRelation() {
            return _relation;
        }

        public AccountManagerConstants.TOKEN_EXCHANGER_TYPE getExchanger() {
            // A null exchanger defaults to the refresh-token exchange.
            return (_exchanger == null ? AccountManagerConstants.TOKEN_EXCHANGER_TYPE.REFRESH_FOR_ACCESS : _exchanger);
        }
    }

    /**
     *
     * Result of a GetAccessTokenTask
     *
     *
     */
    private class GetAccessTokenTaskResult {
        private final AmazonAccountManager.GetAccessTokenListener listener;
        private final AccessToken accessToken;
        private final AuthError authError;

        public GetAccessTokenTaskResult(AmazonAccountManager.GetAccessTokenListener listener, AuthError authError) {
            this.listener = listener;
            this.accessToken = null;
            this.authError = authError;
        }

        public GetAccessTokenTaskResult(AmazonAccountManager.GetAccessTokenListener listener, AccessToken accessToken) {
            this.listener = listener;
            this.accessToken = accessToken;
            this.authError = null;
        }

        public AmazonAccountManager.GetAccessTokenListener getListener() {
            return listener;
        }

        public AccessToken getAccessToken() {
            return accessToken;
        }

        public AuthError getAuthError() {
            return authError;
        }

    }

    // DMS methods

    private void doDMSExchange(Account account, String directedId, AccountManagerConstants.RELATION_TYPE relType) {
        // Replaced on every DCP exchange and read later by handleDmsExchange on the background
        // thread, so that exchange uses whichever cache was set last.
        _tokenCache = new TokenCache(CallingApplicationInfo.getContext(), account);

        // Make sure we have the ADP token and the private key
        String[] tokens = { "com.amazon.dcp.sso.token.device.adptoken", "com.amazon.dcp.sso.token.device.privatekey" };
        final AmazonAccountManager.GetAccessTokenListener listener = accessTokenListener;
        _tokenCache.fetchTokens(tokens, new TokenCache.Listener() {

            @Override
            public void success() {
                // The tokens are loaded, exchange them for an access token
                startDCPGetAccessTokenTask(listener, directedId, relType);
            }

            @Override
            public void failure(String token, int errorCode, String msg) {
                dmsFetchFailure(listener, token, errorCode, msg);
            }

            @Override
            public void failure(String token, Bundle result) {
                // Bundle.getInt yields 0 when the key is absent, and getString yields null.
                int errorCode = result.getInt("com.amazon.dcp.sso.dms.ErrorCode");
                String msg = result.getString("com.amazon.dcp.sso.dms.ErrorMessage");
                dmsFetchFailure(listener, token, errorCode, msg);
            }
        });

    }

    private void startDCPGetAccessTokenTask(AmazonAccountManager.GetAccessTokenListener accessTokenListener, String directedId, AccountManagerConstants.RELATION_TYPE relType) {
        if (accessTokenListener == null) {
            throw new IllegalArgumentException("GetAccessTokenListener is null");
        }

        _getAccessTokenTaskParms = new GetAccessTokenTaskParms(accessTokenListener, directedId, relType, AccountManagerConstants.TOKEN_EXCHANGER_TYPE.DMS_FOR_ACCESS);
        new GetAccessTokenTask().execute(_getAccessTokenTaskParms);
    }

    private Account getAmazonAccountFromAndroid() throws AuthError {
        Account amazonAccount = null;

        AccountManager androidAccountManager = getAndroidAccountManager();
        try {
            if (androidAccountManager != null) {
                Account[] amazonAccounts = androidAccountManager.getAccountsByType("com.amazon.account");
                if (amazonAccounts.length > 0) {
                    // When several accounts of this type exist, only the first is used.
                    amazonAccount = amazonAccounts[0];
                } else {
                    Log.i(LOG_TAG, "Could not find Amazon account");
                }
            } else {
                Log.i(LOG_TAG, "Could not find AccountManager");
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Unexpected Exception : " + e.getMessage());
            // Any exception from the account manager becomes an AuthError, which the caller
            // reports.
            throw new AuthError("Unexpected Exception accessing Android Account Manager : " + e.getMessage(), e, 19);
        }

        return amazonAccount;
    }

    private AccountManager getAndroidAccountManager() {
        return AccountManager.get(CallingApplicationInfo.getContext());
    }

    public void dmsFetchFailure(AmazonAccountManager.GetAccessTokenListener listener, String token, int errorCode, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("DCP Error").append(" tokenType=").append(token).append(" errorCode=").append(errorCode).append(" msg=").append(msg);
        // Reported to the listener of the request whose fetch failed.
        listener.onAuthError(new AuthError(builder.toString(), null, 7));
        return;
    }

}
