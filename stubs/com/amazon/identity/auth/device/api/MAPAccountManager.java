// Stand-in for the sign-in SDK's account manager: a small working replacement, not the real library.
// Accounts exist only when a test or try registers them with registerAccount; every other
// stand-in of this SDK answers from them.
package com.amazon.identity.auth.device.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MAPAccountManager {
    /** Action of the device's sign-in screen, started by registerAccountWithUI. */
    public static final String ACTION_SIGN_IN = "com.amazon.identity.auth.device.api.action.SIGN_IN";
    public static final String EXTRA_SIGNIN_OPTION = "signin_option";
    /** Keys of the bundles that authenticateAccount and registerAccount take and answer. */
    public static final String KEY_DIRECTED_ID = "directed_id";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TOKEN_TYPE = "token_type";
    public static final String KEY_NAME = "name";
    public static final String KEY_DELEGATED_BY = "delegated_by";

    static final class Account {
        final String directedId;
        final Map<String, String> attributes = new HashMap<String, String>();
        final String[] cookies;
        final Map<String, String> tokens = new HashMap<String, String>();

        Account(String directedId, String[] cookies) {
            this.directedId = directedId;
            this.cookies = cookies;
        }
    }

    // In order of registration: the first is the device owner (profile 0).
    private static final LinkedHashMap<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
    // The current user's account: the one registered last.
    private static String current;

    public MAPAccountManager(Context context) {
    }

    /**
     * For tests and tries: registers an account (or replaces one with the same id) and makes it
     * the current user's. The first registered is the device owner's. cookies are Set-Cookie strings.
     */
    public static synchronized void registerAccount(String directedId, String cor, String pfm, String... cookies) {
        if (directedId == null) {
            throw new IllegalArgumentException("directedId is null");
        }
        Account account = new Account(directedId, cookies == null ? new String[0] : cookies.clone());
        account.attributes.put("COR", cor);
        account.attributes.put("PFM", pfm);
        ACCOUNTS.put(directedId, account);
        current = directedId;
    }

    /** For tests and tries: gives a registered account a token, e.g. an access token or an SSO token key. */
    public static synchronized void putToken(String directedId, String tokenKey, String value) {
        Account account = ACCOUNTS.get(directedId);
        if (account == null) {
            throw new IllegalStateException("No registered account " + directedId);
        }
        account.tokens.put(tokenKey, value);
    }

    /** For tests and tries: removes every account. */
    public static synchronized void deregisterAllAccounts() {
        ACCOUNTS.clear();
        current = null;
    }

    /** The token of a registered account, or null. */
    public static synchronized String peekToken(String directedId, String tokenKey) {
        Account account = find(directedId);
        return account == null ? null : account.tokens.get(tokenKey);
    }

    static synchronized Account find(String directedId) {
        return directedId == null ? null : ACCOUNTS.get(directedId);
    }

    static synchronized String primaryAccount() {
        return ACCOUNTS.isEmpty() ? null : ACCOUNTS.keySet().iterator().next();
    }

    public String getAccount() {
        synchronized (MAPAccountManager.class) {
            return current;
        }
    }

    public Set<String> getAccounts() {
        synchronized (MAPAccountManager.class) {
            return Collections.unmodifiableSet(new LinkedHashSet<String>(ACCOUNTS.keySet()));
        }
    }

    /** Checking a login needs the sign-in service, which isn't here: the callback hears an error. */
    public void authenticateAccount(Bundle credentials, Callback callback) {
        callback.onError(TokenManagement.error(1, "No sign-in service to authenticate with"));
    }

    /** Registering needs the sign-in service, which isn't here: the callback hears an error. */
    public void registerAccount(Bundle registrationData, Callback callback) {
        callback.onError(TokenManagement.error(1, "No sign-in service to register with"));
    }

    /** Removes a registered account from the device; the current user then has none if it was theirs. */
    public void deregisterAccount(String directedId, Callback callback) {
        synchronized (MAPAccountManager.class) {
            if (find(directedId) == null) {
                callback.onError(TokenManagement.error(1, "No registered account " + directedId));
                return;
            }
            ACCOUNTS.remove(directedId);
            if (directedId.equals(current)) {
                current = null;
            }
        }
        callback.onSuccess(new Bundle());
    }

    /**
     * Starts the device's sign-in screen. Only that screen can register an account, so nothing is
     * registered here; a callback hears of an error only when the screen cannot be started.
     */
    public void registerAccountWithUI(Activity activity, SigninOption option, Bundle options, Callback callback) {
        Intent intent = new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SIGNIN_OPTION, option.name());
        if (options != null) {
            intent.putExtras(options);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(TokenManagement.error(1, "No sign-in screen: " + e.getMessage()));
            }
        }
    }
}
