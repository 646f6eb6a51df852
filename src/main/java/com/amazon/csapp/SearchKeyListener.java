/*
 * Consumes the search key on the wifi prompt so it does nothing there. Other keys return false and
 * keep default handling, such as back closing the dialog.
 */
package com.amazon.csapp;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {

	private CSAppWebView owner;
	
	SearchKeyListener(CSAppWebView objectref) {
		owner = objectref;
	}

	@Override
	public final boolean onKey(DialogInterface alertDialog, int keyCode, KeyEvent arg2) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
