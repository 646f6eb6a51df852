/*
 * Callbacks the account receiver fires, one for each broadcast kind.
 */
package com.amazon.csapp.acos.identity;

public interface AccountNotificationListener {

    void onAccountRemoved();

    void onAccountAdded();

    void onAccountCORPFMChanged();

    void onAccountSessionUserChanged();
}
