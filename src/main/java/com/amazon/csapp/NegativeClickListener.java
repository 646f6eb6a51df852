/*
 * Closes the owning view's alert dialog when its negative button is pressed. The close goes
 * through dismissDialog, so it happens only while the view is in the foreground.
 */
package com.amazon.csapp;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

	private CSAppWebView owner;
	
	NegativeClickListener(CSAppWebView objectref) {
		owner = objectref;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.dismissDialog(owner.alertdialog);
	}
}
