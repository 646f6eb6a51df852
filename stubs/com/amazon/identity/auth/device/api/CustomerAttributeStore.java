// Stand-in for the sign-in SDK's customer attribute store: a small working replacement, not the real
// library. Attributes (COR, PFM) are those given to MAPAccountManager.registerAccount.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class CustomerAttributeStore {
    public static final String KEY_VALUE = "value_key";
    public static final String KEY_ERROR_CODE = "error_code_key";
    public static final String KEY_ERROR_MESSAGE = "error_message_key";

    private static final CustomerAttributeStore INSTANCE = new CustomerAttributeStore();

    public static CustomerAttributeStore getInstance(Context context) {
        return INSTANCE;
    }

    /** A value bundle, or an error bundle when the account or its attribute is missing. */
    public Bundle peekAttribute(String directedId, String key) {
        Bundle result = new Bundle();
        String value = null;
        synchronized (MAPAccountManager.class) {
            MAPAccountManager.Account account = MAPAccountManager.find(directedId);
            if (account != null) {
                value = account.attributes.get(key);
            }
        }
        if (value == null) {
            result.putInt(KEY_ERROR_CODE, 1);
            result.putString(KEY_ERROR_MESSAGE, "No attribute " + key + " for " + directedId);
        } else {
            result.putString(KEY_VALUE, value);
        }
        return result;
    }

    /** Sets an attribute of a registered account: an empty bundle, or an error bundle when there is no such account. */
    public Bundle setAttribute(String directedId, String key, String value) {
        Bundle result = new Bundle();
        synchronized (MAPAccountManager.class) {
            MAPAccountManager.Account account = MAPAccountManager.find(directedId);
            if (account != null) {
                account.attributes.put(key, value);
                return result;
            }
        }
        result.putInt(KEY_ERROR_CODE, 1);
        result.putString(KEY_ERROR_MESSAGE, "No registered account " + directedId);
        return result;
    }

    public static String getValueOrAttributeDefault(Bundle bundle) {
        return bundle.getString(KEY_VALUE);
    }
}
