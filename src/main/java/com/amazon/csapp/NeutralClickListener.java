/*
 * On the wifi prompt's settings button, closes the owner's alert dialog, then starts the activity
 * whose intent action is the networkSettings string resource.
 */
package com.amazon.csapp;

import android.content.DialogInterface;
import android.content.Intent;

final class NeutralClickListener implements DialogInterface.OnClickListener {

	private CSAppWebView owner;
	
	NeutralClickListener(CSAppWebView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.dismissDialog(owner.alertdialog);
		owner.activityContext.startActivity(new Intent(owner.activityContext.getString(R.string.networkSettings)));
	}
}
