// Stand-in for the device's SSO token cache: a small working replacement, not the real platform.
// Tokens are those given to the sign-in stand-in with MAPAccountManager.putToken for the account
// whose name is the directed id.
package com.amazon.dcp.sso;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.HashMap;
import java.util.Map;

public class TokenCache {
    public static final String KEY_ERROR_CODE = "com.amazon.dcp.sso.dms.ErrorCode";
    public static final String KEY_ERROR_MESSAGE = "com.amazon.dcp.sso.dms.ErrorMessage";

    /**
     * Gets exactly one call: success(), or failure(key, result). Unless overridden, that passes on
     * to failure(key, code, message), which passes on to failure(key).
     */
    public abstract static class Listener {
        public void success() {
        }

        public void failure(String tokenKey, Bundle result) {
            failure(tokenKey, result.getInt(KEY_ERROR_CODE), result.getString(KEY_ERROR_MESSAGE));
        }

        public void failure(String tokenKey, int errorCode, String message) {
        }
    }

    private final Account account;
    private final Map<String, String> tokens = new HashMap<String, String>();

    public TokenCache(Context context, Account account) {
        this.account = account;
    }

    public void fetchTokens(String[] tokenKeys, Listener listener) {
        for (String key : tokenKeys) {
            String value = MAPAccountManager.peekToken(account == null ? null : account.name, key);
            if (value == null) {
                Bundle result = new Bundle();
                result.putInt(KEY_ERROR_CODE, 1);
                result.putString(KEY_ERROR_MESSAGE, "No token " + key);
                listener.failure(key, result);
                return;
            }
            synchronized (tokens) {
                tokens.put(key, value);
            }
        }
        listener.success();
    }

    public String getToken(String tokenKey) {
        synchronized (tokens) {
            return tokens.get(tokenKey);
        }
    }
}
