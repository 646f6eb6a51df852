/*
 * Turns account broadcasts into listener callbacks. A caller gets the action filter from
 * getIntentFilter to register the receiver, then adds listeners. onReceive maps each incoming
 * action to one of four notify methods. Listeners live in one set guarded by a single lock object.
 * Each notify method holds that lock while it calls every listener, so adding or removing a
 * listener from another thread waits until the current round of callbacks ends.
 */
package com.amazon.csapp.acos.identity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.core.utils.LogUtilities;

import java.util.HashSet;
import java.util.Set;

public class AccountNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtilities.getTag(AccountNotificationReceiver.class);

    /**
     * Because this is a set, adding the same listener twice registers it only once, and it is then
     * called once per broadcast.
     */
    private final Set<AccountNotificationListener> notificationListeners = new HashSet<AccountNotificationListener>();

    private final Object aLock = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches neither set nor either string, so it falls through every branch
        // and nothing is notified; unknown actions are ignored the same way.
        final String action = intent.getAction();

        if (AccountConstants.ACTION_AMAZON_ACCOUNT_REMOVED_INTENTS.contains(action)) {
            notifyListenersOfAccountRemoved();
        } else if (AccountConstants.ACTION_AMAZON_ACCOUNT_ADDED_INTENTS.contains(action)) {
            notifyListenersOfAccountAdded();
        } else if (!TextUtils.isEmpty(AccountConstants.ACTION_AMAZON_SESSION_USERS_ACCOUNT_CHANGED_INTENT)
                   && AccountConstants.ACTION_AMAZON_SESSION_USERS_ACCOUNT_CHANGED_INTENT.equals(action)) {
            notifyListenersOfAccountSessionUserChanged();
        } else if (!TextUtils.isEmpty(AccountConstants.INTENT_ACTION_SET_COR_PFM)
                   && AccountConstants.INTENT_ACTION_SET_COR_PFM.equals(action)) {
            notifyListenersOfCORPFMChanged();
        }
    }

    /**
     * The IntentFilter for this BroadcastReceiver.
     *
     * @return IntentFilter
     */
    public IntentFilter getIntentFilter() {
        // Registers the six actions that onReceive can dispatch: two added, two removed, the
        // session-user change and the COR/PFM change.
        final IntentFilter ifilter = new IntentFilter();

        for (final String intent : AccountConstants.ACTION_AMAZON_ACCOUNT_ADDED_INTENTS) {
            ifilter.addAction(intent);
        }

        for (final String intent : AccountConstants.ACTION_AMAZON_ACCOUNT_REMOVED_INTENTS) {
            ifilter.addAction(intent);
        }

        if (!TextUtils.isEmpty(AccountConstants.ACTION_AMAZON_SESSION_USERS_ACCOUNT_CHANGED_INTENT)) {
            ifilter.addAction(AccountConstants.ACTION_AMAZON_SESSION_USERS_ACCOUNT_CHANGED_INTENT);
        }

        if (!TextUtils.isEmpty(AccountConstants.INTENT_ACTION_SET_COR_PFM)) {
            ifilter.addAction(AccountConstants.INTENT_ACTION_SET_COR_PFM);
        }

        return ifilter;
    }

    /**
     * Registers the AccountNotificationListener with the AccountNotificationReceiver.
     *
     * @param listener the listener to be added.
     */
    public void addListener(final AccountNotificationListener listener) {
        // May be called from any thread; the lock keeps the set consistent with a notify pass
        // running elsewhere.
        synchronized (aLock) {
            notificationListeners.add(listener);
        }
    }

    /**
     * Unregisters the AccountNotificationListener with the AccountNotificationReceiver.
     *
     * @param listener the listener to be removed.
     */
    public void removeListener(final AccountNotificationListener listener) {
        synchronized (aLock) {
            // Removing a listener that was never added leaves the set unchanged.
            notificationListeners.remove(listener);
        }
    }

    private void notifyListenersOfAccountRemoved() {
        synchronized (aLock) {
            // Iterating a copy of the set lets a listener call removeListener or addListener on
            // this thread during onAccountRemoved without disturbing the loop, since the lock is
            // reentrant.
            for (final AccountNotificationListener listener
                    : new HashSet<AccountNotificationListener>(notificationListeners)) {
                try {
                    // Each listener call is wrapped on its own, so an exception from one is logged
                    // and the remaining listeners are still notified.
                    listener.onAccountRemoved();
                } catch (final Exception e) {
                    Log.w(TAG, "Failed notification onAccountRemoved: ", e);
                }
            }
        }
    }

    private void notifyListenersOfAccountAdded() {
        synchronized (aLock) {
            for (final AccountNotificationListener listener : notificationListeners) {
                try {
                    listener.onAccountAdded();
                } catch (final Exception e) {
                    Log.w(TAG, "Failed notification onAccountAdded: ", e);
                }
            }
        }
    }

    private void notifyListenersOfCORPFMChanged() {
        synchronized (aLock) {
            for (final AccountNotificationListener listener : notificationListeners) {
                try {
                    listener.onAccountCORPFMChanged();
                } catch (final Exception e) {
                    Log.w(TAG, "Failed notification onAccountCORPFMChanged: ", e);
                }
            }
        }
    }

    private void notifyListenersOfAccountSessionUserChanged() {
        synchronized (aLock) {
            for (final AccountNotificationListener listener : notificationListeners) {
                try {
                    listener.onAccountSessionUserChanged();
                } catch (final Exception e) {
                    Log.w(TAG, "Failed notification onAccountSessionUserChanged: ", e);
                }
            }
        }
    }
}
