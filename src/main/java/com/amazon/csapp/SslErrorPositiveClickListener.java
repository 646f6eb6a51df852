/*
 * The certificate-error dialog's button only closes the owner's alert dialog. The page stays
 * stopped until something calls activatePage again.
 */
package com.amazon.csapp;

import android.content.DialogInterface;

final class SslErrorPositiveClickListener implements
		DialogInterface.OnClickListener {

	private CSAppWebView owner;

	SslErrorPositiveClickListener(CSAppWebView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.dismissDialog(owner.alertdialog);
	}
}
