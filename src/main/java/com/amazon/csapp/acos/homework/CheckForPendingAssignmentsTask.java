/*
 * Fetches the user's pending homework assignment count from the server on a background thread and
 * reports it on the UI thread. doInBackground makes a GET request to the pending-count path
 * through the manager's readResponseFromServer and parses the body as an integer. A network
 * failure or a body that is not a number gives PENDING_SURVEY_COUNT_NOT_KNOWN. onPostExecute
 * writes a known, changed count into the manager's static cache, which also clears the manager's
 * record of this running task, and then notifies the callback.
 */
package com.amazon.csapp.acos.homework;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.csapp.core.utils.LogUtilities;

import java.io.IOException;

/**
 * This class checks the cloud to see how many pending homework assignments exist for the user.
 */
class CheckForPendingAssignmentsTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = LogUtilities.getTag(CheckForPendingAssignmentsTask.class);
    /**
     * Volatile because setCallback can swap the callback from another thread while the task is
     * still running.
     */
    private volatile HomeworkAssignmentChangeCallback mCallback;
    private final HomeworkAssignmentManagerImpl mManager;

    /**
     * Initializes members needed to check on the cloud for pending homework assignments
     * if any, for the current user.
     */
    public CheckForPendingAssignmentsTask(final HomeworkAssignmentManagerImpl manager,
            final HomeworkAssignmentChangeCallback callback) {
        mCallback = callback;
        mManager = manager;
    }

    @Override
    protected Integer doInBackground(final Void... arg) {
        int pendingCount = 0;
        try {
            pendingCount = getPendingAssignmentCount();
            Log.d(TAG, "Pending Homework Assignment Count " + pendingCount);
        } catch (final IOException ex) {
            Log.d(TAG, "IOException has occurred while retrieving Homework Assignment Count");
            // readResponseFromServer also throws IOException when the device is offline, so that
            // case also lands here.
            pendingCount = HomeworkAssignmentManagerImpl.PENDING_SURVEY_COUNT_NOT_KNOWN;
        }
        return pendingCount;
    }

    private int getPendingAssignmentCount() throws IOException {
        int count = HomeworkAssignmentManagerImpl.PENDING_SURVEY_COUNT_NOT_KNOWN;
        final String response = mManager.readResponseFromServer(mManager.getFullUrl(HomeworkAssignmentManagerImpl.PENDING_COUNT_REQUEST_PATH), false);
        Log.d(TAG, "Format returned from server (" + response + ")");
        try {
            // A body of "3" gives 3, but "3\n" throws, because parseInt does not trim whitespace;
            // the count then stays -1.
            count = Integer.parseInt(response);
        } catch (final NumberFormatException ex) {
            Log.e(TAG, " Invalid Format returned from server", ex);
        }
        return count;
    }

    @Override
    protected void onPostExecute(final Integer arg) {
        int currentPendingCount = arg;
        // Unknown results and unchanged counts leave the cache alone and skip the callback.
        if((currentPendingCount != HomeworkAssignmentManagerImpl.PENDING_SURVEY_COUNT_NOT_KNOWN) &&
            (currentPendingCount != HomeworkAssignmentManagerImpl.getPendingHomeworkAssignmentCount())) {

            HomeworkAssignmentManagerImpl.setPendingHomeworkAssignmentCount(currentPendingCount);

            if(mCallback != null) {
                mCallback.changeHomeworkAssignmentCount(currentPendingCount);
            }
        }
    }

    void setCallback(final HomeworkAssignmentChangeCallback callback) {
        mCallback = callback;
    }
}
