// Stand-in for the sign-in library's receiver of the device's deregistration broadcast: a small
// working replacement, not the real library. It clears the library's locally stored tokens.
package com.amazon.identity.auth.device.dcp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.CallingApplicationInfo;
import com.amazon.identity.auth.device.storage.FileBasedTokenAccessor;

public class DCPBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            CallingApplicationInfo.setContext(context.getApplicationContext());
            FileBasedTokenAccessor.getInstance().clearAuthTokens();
        } catch (AuthError e) {
            Log.w(DCPBroadcastReceiver.class.getName(), "Could not clear tokens", e);
        }
    }
}
