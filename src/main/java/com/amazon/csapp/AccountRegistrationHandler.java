package com.amazon.csapp;

/**
 * This interface indicates the methods that must be implemented in order to use
 * {@link AccountNotificationReceiver}.
 */
public interface AccountRegistrationHandler {

	/**
	 * Handle changes in registration.
	 */
	public void handleAccountRegistrationChange();
}
