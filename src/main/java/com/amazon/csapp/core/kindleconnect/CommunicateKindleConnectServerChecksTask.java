package com.amazon.csapp.core.kindleconnect;

import java.util.Map;

/**
 * Task that will be scheduled to asynchronously to pass the results back to the
 * caller of the server-controlled checks.
 */
class CommunicateKindleConnectServerChecksTask implements Runnable {

    private final KindleConnectCheckCallback callback;
    private final KindleConnectCheck failedCheck;
    private final Map<KindleConnectCheckCallback.FailureDetail, String> failureDetails;
    private final Map<KindleConnectCheckCallback.SuccessDetail, String> successDetails;

    /**
     * Failure-only form: both detail maps are null, so the callback receives failure(check, null),
     * or success(null) if failure is null.
     */
    CommunicateKindleConnectServerChecksTask(KindleConnectCheckCallback callbackin,
            KindleConnectCheck failure) {
        this(callbackin, failure, null, null);
    }

    /**
     * @param callbackin the caller instance
     * @param failure the failure
     * @param failureDetailsin the failure details
     * @param successDetailsin the success details
     */
    CommunicateKindleConnectServerChecksTask(final KindleConnectCheckCallback callbackin,
            final KindleConnectCheck failure,
            final Map<KindleConnectCheckCallback.FailureDetail, String> failureDetailsin,
            final Map<KindleConnectCheckCallback.SuccessDetail, String> successDetailsin) {
        this.callback = callbackin;
        this.failedCheck = failure;
        this.failureDetails = failureDetailsin;
        this.successDetails = successDetailsin;
    }

    @Override
    public void run() {
        // A null failedCheck means success. Each run makes exactly one call, either failure or
        // success, and the map passed may be null.
        if (failedCheck != null) {
            callback.failure(failedCheck, failureDetails);
        } else {
            callback.success(successDetails);
        }

    }

}
