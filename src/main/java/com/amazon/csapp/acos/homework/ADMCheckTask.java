package com.amazon.csapp.acos.homework;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.csapp.acos.R;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.device.messaging.ADM;
import com.amazon.device.messaging.development.ADMManifest;

/**
 * Runs the ADM check off the main thread. The manager's constructor starts it at most once per
 * process, on the serial executor.
 */
class ADMCheckTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = LogUtilities.getTag(ADMCheckTask.class);

    private final Context mContext;
    private final HomeworkAssignmentManager mManager;
    private final ADM mAdm;

    /**
     * Initializes members needed to check on ADM registration ID and send it to the cloud
     */
    public ADMCheckTask(Context context, HomeworkAssignmentManager manager, ADM adm) {
        mContext = context;
        mManager = manager;
        mAdm = adm;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        if (mContext.getResources().getBoolean(R.bool.ENABLE_ADM)) {
            // Check that the manifest for ADM files is setup properly
            ADMManifest.checkManifestAuthoredProperly(mContext);
            // Check whether we already have a registration ID
            final String regId = mAdm.getRegistrationId();
            // A null ID means the device is not registered yet, so registration starts. An
            // existing ID goes to the manager, which only sends it to the server when it differs
            // from the stored one.
            if (regId == null) { // Unable to get the registrationID
                mAdm.startRegister();
            } else { // Got the registration ID
                Log.d(TAG, "Registration ID is " + regId);
                mManager.recordADMRegistration(regId);
            }
        } else {
            Log.d(TAG, "adm is not enabled");
        }
        return null;
    }
}
