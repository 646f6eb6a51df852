package com.amazon.csapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.amazon.csapp.utils.UtilitiesImpl;

/**
 * This class is a broadcast receiver used to listen for NEW/REMOVED dcp account
 * events.
 */
public class AccountNotificationReceiver extends BroadcastReceiver {

	private static final String TAG = UtilitiesImpl.getTag(AccountNotificationReceiver.class);

	private final AccountRegistrationHandler handler;

	/**
	 * @param handler
	 *            the registration handler to which an event is sent
	 */
	public AccountNotificationReceiver(AccountRegistrationHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// This is called on the main thread, so don't do anything expensive
		// here.
		final String action = intent.getAction();
		// Added and removed accounts both lead to the same handler call, and the handler is not
		// told which one happened. Any other action reaching this receiver is ignored.
		if ("com.amazon.dcp.sso.action.account.removed".equals(action) || //
				"com.amazon.dcp.sso.action.account.added".equals(action)) {
			Log.d(TAG, "Account reg/dereg notification received.");
			handler.handleAccountRegistrationChange();
		}
	}

	/**
	 * @return the registration IntentFilter to use for this receiver
	 */
	public IntentFilter getIntentFilter() {
		final IntentFilter ifilter = new IntentFilter();
		// Keep these two actions in step with the check in onReceive. An action that is registered
		// here but not tested there is delivered and then dropped.
		ifilter.addAction("com.amazon.dcp.sso.action.account.added");
		ifilter.addAction("com.amazon.dcp.sso.action.account.removed");
		return ifilter;
	}
}
