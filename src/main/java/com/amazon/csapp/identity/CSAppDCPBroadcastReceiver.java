package com.amazon.csapp.identity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.csapp.utils.UtilitiesImpl;
import com.amazon.identity.auth.device.dcp.DCPBroadcastReceiver;

/**
 * This class is used to handle logout operation when the user de-registers the device. This manifest
 * receiver is invoked when the DCP de-registers a device.
 * 
 */
public class CSAppDCPBroadcastReceiver extends DCPBroadcastReceiver {

    private static final String TAG = UtilitiesImpl.getTag(CSAppDCPBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent dcpIntent) {
        Log.d(TAG, "CSApp received DCP signal Account Removed from device. Clearing Token data");
        // This never creates the manager. If none exists yet, there are no credentials to clear.
        IdentityManager idManager = IdentityManagerImpl.getExistingInstance();
        if (idManager != null) {
            idManager.clearCredentials();
        }
        // Credentials are cleared before the base receiver handles the intent.
        super.onReceive(context, dcpIntent);

    }
}
