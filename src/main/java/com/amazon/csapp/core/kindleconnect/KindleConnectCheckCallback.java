package com.amazon.csapp.core.kindleconnect;

import java.util.Map;

/**
 * Callback interface for returning Mayday server status results.
 */
public interface KindleConnectCheckCallback {

    /**
     * Called when one of the checks fails.
     *
     * @param check - which check failed
     * @param failureDetails - details of the failure
     */
    void failure(final KindleConnectCheck check, final Map<FailureDetail, String> failureDetails);

    /**
     * Details that may accompany a success.
     * */
    public static enum SuccessDetail {

        /**
         * Keys of the success detail map; the map itself may be null, as
         * CommunicateKindleConnectServerChecksTask can pass.
         */
        DISPLAY_MESSAGE,

        DISPLAY_DIALOG
    }

    /**
     * Called when the checks pass.
     * @param successDetails - details of the success
     */
    void success(Map<SuccessDetail, String> successDetails);

    /**
     * Details that may accompany a failure.
     */
    public static enum FailureDetail {

        /**
         * Keys of the failure detail map, which is null for failures raised through the
         * two-argument task constructor.
         */
        HOURS_START,

        HOURS_END,

        HOURS_TIMEZONE,

        WAIT_TIME,

        DISPLAY_MESSAGE,

        DISPLAY_DIALOG,

        METRIC
    }
}
