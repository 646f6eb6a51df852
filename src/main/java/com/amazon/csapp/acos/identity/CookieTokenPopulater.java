package com.amazon.csapp.acos.identity;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Provide the Cookie value using the token management api. It fetches the cookie value in its c'tor.
 * The instance should not be reused instead a new instance needs to be created.
 */
public class CookieTokenPopulater {
    private static final String TAG = LogUtilities.getTag(CookieTokenPopulater.class);

    /**
     * Timeout in ms for fetching cookie token.
     */
    private static final int FETCH_COOKIE_TIMEOUT = 10000;

    private TokenManagement mTokenManagement;
    private CountDownLatch cookieLatch = null;
    private String[] cookies = null;

    /**
     * c'tor triggers the token management api to get the cookies. Fetching the cookie value is not thread safe in this class and is expected to be fetched on single thread.
     */
    public CookieTokenPopulater(final Context context, final String domain, final AmazonAccountManager accountManager) {
        final String currentAccount = accountManager.getAmazonAccount();
        // Without an account no request is made and the latch stays null, so getCookies returns
        // null at once.
        if (currentAccount != null) {
            //Initialize the cookie latch only when we have an account to process the cookie token
            cookieLatch = new CountDownLatch(1);
            mTokenManagement = new TokenManagement(context);
            // The callback counts the latch down on success and on error, so a waiting caller
            // wakes as soon as the fetch ends.
            mTokenManagement.getCookies(currentAccount, domain, null, getCookieManagementCallBack());
        }
    }

    /**
     * Fetch the cookie value. If the call is triggered from main thread then the value set during c'tor is already returned.
     * Note this current implementation is not thread safe and the cookie value needs to be called on same thread as c'tor
     */
    public String[] getCookies() {
        // The main thread never blocks: it gets only what the callback has already stored, null
        // while the fetch is still running.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (cookies == null) {
                Log.e(TAG, "getCookies called from the main thread. Cookies is null.");
            }
            return cookies;
        } else {
            if(cookieLatch != null) {
                try {
                    if (!cookieLatch.await(FETCH_COOKIE_TIMEOUT, TimeUnit.MILLISECONDS)) {
                        // Releasing the latch after a timeout lets later calls return at once
                        // instead of waiting again.
                        cookieLatch.countDown();
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Error awaiting token management callback completion: ", e);
                }
            }
            return cookies;
        }
    }

    private Callback getCookieManagementCallBack() {

        return new Callback() {
            @Override
            public void onSuccess(final Bundle result) {
                // A success bundle carrying an error code is handled as a failure, so no cookies
                // are stored.
                if (result.containsKey("com.amazon.dcp.sso.ErrorCode")) {
                    onError(result);
                } else {
                    cookies = result.getStringArray("com.amazon.identity.auth.device.api.cookiekeys.all");
                    cookieLatch.countDown();
                }
            }

            @Override
            public void onError(final Bundle result) {
                final int errorCode = result.getInt("com.amazon.dcp.sso.ErrorCode", -1);
                final String errorMessage = result.getString("com.amazon.dcp.sso.ErrorMessage");
                Log.e(TAG, "Token Manager CallBack onError with errorCode : " + errorCode + " errorMessage : " + errorMessage);
                cookieLatch.countDown();
            }
        };
    }
}
