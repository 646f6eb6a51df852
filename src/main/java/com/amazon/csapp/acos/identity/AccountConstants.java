/*
 * Holds the broadcast action names that the account receiver listens for. Removal and addition
 * each have a set of two actions, one for primary and one for secondary accounts. The session-user
 * change and the COR/PFM change each use a single action string.
 */
package com.amazon.csapp.acos.identity;

import java.util.HashSet;
import java.util.Set;

public class AccountConstants {
    public static final String ACTION_AMAZON_SESSION_USERS_ACCOUNT_CHANGED_INTENT = "com.amazon.identity.action.ACCOUNT_FOR_PACKAGE_CHANGED";

    public static final String INTENT_ACTION_SET_COR_PFM = "com.amazon.dcp.sso.broadcast.CORPFMHasChanged";

    public static final Set<String> ACTION_AMAZON_ACCOUNT_REMOVED_INTENTS;
    public static final Set<String> ACTION_AMAZON_ACCOUNT_ADDED_INTENTS;

    static {
        ACTION_AMAZON_ACCOUNT_REMOVED_INTENTS = new HashSet<>();
        ACTION_AMAZON_ACCOUNT_ADDED_INTENTS = new HashSet<>();

        // Both sets are filled once in the static initializer, before any reader can see them.
        ACTION_AMAZON_ACCOUNT_REMOVED_INTENTS.add("com.amazon.dcp.sso.action.account.removed");
        ACTION_AMAZON_ACCOUNT_REMOVED_INTENTS.add("com.amazon.dcp.sso.action.secondary.account.removed");

        ACTION_AMAZON_ACCOUNT_ADDED_INTENTS.add("com.amazon.dcp.sso.action.account.added");
        ACTION_AMAZON_ACCOUNT_ADDED_INTENTS.add("com.amazon.dcp.sso.action.secondary.account.added");
    }

}
