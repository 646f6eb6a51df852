/*
 * Keeps a process-wide access token obtained from AmazonAccountManager. The constructor picks the
 * environment, builds the account manager from app name and version, and forces its state to that
 * environment. checkAuthentication requests a token asynchronously only when none is held; the
 * listener then stores the token and authenticated flag together under the instance lock that the
 * getters also take. clearCredentials resets both, so the next checkAuthentication fetches again.
 * getExistingInstance returns null until getInstance has run once.
 */
package com.amazon.csapp.identity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.amazon.csapp.R;
import com.amazon.csapp.utils.Utilities;
import com.amazon.csapp.utils.UtilitiesImpl;
import com.amazon.identity.auth.device.AccountManagerConstants;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.AmazonAccountManager;

/**
 * The IdentityManager which fetches and keeps the access token of the account
 */
public class IdentityManagerImpl implements IdentityManager {
    private static final String TAG = UtilitiesImpl.getTag(IdentityManagerImpl.class);

    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static IdentityManager identityManager = null;
    private final AmazonAccountManager amazonAcctManager;
    private final Utilities utility;
    /**
     * Null means no token yet; checkAuthentication only sends a request while it is null.
     */
    private String accessToken = null;
    private boolean authenticated = false;

    private final AppMode appMode;

    private final CSAppAccessTokenListener tokenListener;

    /**
     * Constructor that initializes the listeners and helper objects required by the IdentityManager
     * 
     * @param context the context
     * @param utility the app utilities
     */
    private IdentityManagerImpl(Context context, Utilities utility) {
        this.utility = utility;

        appMode = getAppMode(context.getResources().getString(R.string.APPMODE));

        // Fallback used when getAppVersion throws NameNotFoundException.
        String appVersion = "1.0";
        try {
            appVersion = utility.getAppVersion();
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Unable to get PackageInfo using Default PackageName");
        }

        this.amazonAcctManager = new AmazonAccountManager(utility.getAppName(), appVersion, context, null);

        // Each AppMode maps to its own override state; the default branch is not reached by the
        // three current constants.
        switch (appMode) {
            case DEVO:
                amazonAcctManager.setOverrideAppState(AccountManagerConstants.OVERIDE_APP_STATE.FORCE_DEVO);
                break;
            case PREPROD:
                amazonAcctManager.setOverrideAppState(AccountManagerConstants.OVERIDE_APP_STATE.FORCE_PRE_PROD);
                break;
            case PROD:
                amazonAcctManager.setOverrideAppState(AccountManagerConstants.OVERIDE_APP_STATE.FORCE_PROD);
                break;
            default:
                break;
        }

        tokenListener = new CSAppAccessTokenListener();

    }

    /**
     * Class-level lock makes concurrent first calls create one instance; later calls ignore their
     * arguments and return it.
     */
    public synchronized static IdentityManager getInstance(Context context, Utilities utility) {
        if (identityManager == null) {
            identityManager = new IdentityManagerImpl(context, utility);
        }
        return identityManager;
    }

    public static IdentityManager getExistingInstance() {
        return identityManager;
    }

    @Override
    public synchronized void checkAuthentication() {
        // The token arrives later through tokenListener, so isAuthenticated can still be false
        // right after this returns.
        if (null == accessToken) {
            try {
                Bundle params = new Bundle();
                params.putSerializable("tokentype", AccountManagerConstants.GetTokenParams.TOKEN_TYPE.ACCESS_TOKEN);
                amazonAcctManager.getToken(params, tokenListener);
            } catch (RuntimeException stateException) {
                Log.e(TAG, "Map SSO returns will error " + stateException.getMessage());
            }
        }
    }

    @Override
    public synchronized boolean isAuthenticated() {
        return authenticated;
    }

    private synchronized void setAccessToken(String token) {
        this.accessToken = token;
    }

    @Override
    public synchronized String getAccessToken() {
        return accessToken;
    }

    @Override
    public synchronized void clearCredentials() {
        // Nulling the token lets the next checkAuthentication request a new one.
        accessToken = null;
        authenticated = false;
    }

    private AppMode getAppMode(String envFromProductConfig) {
        // The configured environment is read only in an emulator; elsewhere the result is always
        // PROD. The config string must match a constant name exactly, or valueOf throws
        // IllegalArgumentException out of the constructor.
        AppMode appModeforEnv = AppMode.PROD;

        if (utility != null && utility.inEmulator()) {
            appModeforEnv = AppMode.valueOf(envFromProductConfig);
        }

        return appModeforEnv;
    }


    private class CSAppAccessTokenListener implements AmazonAccountManager.GetAccessTokenListener {

        @Override
        public void onComplete(String accessToken) {
            if (accessToken != null) {
                // hasAuthenticated is queried outside the lock, then token and flag are set in one
                // block, so synchronized readers never see one updated without the other.
                boolean hasAuthenticated = amazonAcctManager.hasAuthenticated();
                synchronized (IdentityManagerImpl.this) {
                    setAccessToken(accessToken);
                    authenticated = hasAuthenticated;
                }
                Log.d(TAG, "Got Access Token in CSApp");
            } else {
                // A null token, like the two error callbacks below, only logs; accessToken stays
                // as it was.
                Log.e(TAG, "No Access Token in CSApp");
            }
        }

        @Override
        public void onForceUpdate(AuthError err) {
            Log.e(TAG, "Get Access Token returned in Error(onForceUpdate) in CSApp: " + err.getMessage());
        }

        @Override
        public void onAuthError(AuthError authException) {
            Log.e(TAG, "Get Access Token returned in Error(onAuthError) in CSApp: " + authException.getMessage());
        }
    }
}
