package com.amazon.csapp.acos.homework;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.csapp.core.utils.LogUtilities;

import java.io.IOException;

/**
 * Executed on the serial executor, with events handled in the order given. Failures are logged and
 * never retried.
 */
class RegistrationTask extends AsyncTask<RegistrationTask.RegistrationEvent, Void, Void> {
    private static final String TAG = LogUtilities.getTag(RegistrationTask.class);

    /**
     * Constants for defining registration and deregistration api
     */
    private static final String ADM_REGISTRATION_REQUEST_PATH = "/api/adm/register/";
    private static final String ADM_DEREGISTRATION_REQUEST_PATH = "/api/adm/deregister/";

    /**
     * Reference to the associated manager to access the URL and information specific to the user
     */
    private final HomeworkAssignmentManagerImpl mManager;

    public RegistrationTask(final HomeworkAssignmentManagerImpl hwManager) {
        mManager = hwManager;
    }

    @Override
    protected Void doInBackground(RegistrationEvent ... ids) {
        for(RegistrationEvent id: ids) {
            if (id.mIsRegisterRequest){
                sendRegistrationToServer(id.mRegistrationID);
            } else {
                sendDeregisterToServer(id.mRegistrationID);
            }
        }
        return null;
    }

    private void sendRegistrationToServer(final String id){
        try {
            // The ID becomes the last path segment, before any emulator query. For example, ID "x"
            // gives base URL + "/api/adm/register/x".
            final String url = mManager.getFullUrl(ADM_REGISTRATION_REQUEST_PATH+id);
            final String response = mManager.readResponseFromServer(url, true);
            // Only the body "Active", in any case, counts as success. On success the ID is stored,
            // so it is not sent again.
            if (response.equalsIgnoreCase("Active")) {
                mManager.storeADMRegistration(id);
            } else {
                Log.w(TAG, "Registration request failed at the server");
            }
        } catch (final IOException ex) {
            // Unable to register the id to the server.
            Log.w(TAG, "Failed to send registration id to server", ex);
        }
    }

    private void sendDeregisterToServer(final String id){
        try {
            final String url = mManager.getFullUrl(ADM_DEREGISTRATION_REQUEST_PATH+id);
            final String response = mManager.readResponseFromServer(url, true);
            // Success is the body "true" in any case; any other body is only logged.
            if (!response.equalsIgnoreCase("true")) {
                Log.w(TAG, "Server rejected ADM deregister message");
            }
        } catch (final IOException ex) {
            // Unable to deregister the id from the server.
            Log.w(TAG, "Failed to send deregistration request to server", ex);
        }
    }

    /**
     * mIsRegisterRequest true selects the register request, false the deregister request.
     */
    static class RegistrationEvent {
        public String mRegistrationID;
        public boolean mIsRegisterRequest;

        public RegistrationEvent(final String id, final boolean isRequest) {
            this.mRegistrationID = id;
            this.mIsRegisterRequest = isRequest;
        }
    }
}
