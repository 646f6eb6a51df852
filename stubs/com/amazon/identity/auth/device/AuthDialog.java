// Stand-in for the sign-in library's sign-in dialog: a small working replacement, not the real
// library. There is no sign-in portal here, so showing it reports an error and signs nobody in.
package com.amazon.identity.auth.device;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

public class AuthDialog extends Dialog {
    public interface AuthDialogListener {
        void setAuthDialogSuccess();

        void setAuthDialogError(AuthError error);
    }

    private final AuthDialogListener listener;

    public AuthDialog(Activity activity, Bundle options, AuthDialogListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void show() {
        listener.setAuthDialogError(new AuthError("No sign-in portal is available", null, 21));
    }
}
