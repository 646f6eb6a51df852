package com.amazon.csapp.customviews;

/**
 * An interface for a callback to handle responses of a dialog that supports positive, negative and cancel responses.
 */
public interface DialogCompleteCallback {
    /**
     * The operation to take when the positive response is triggered on the dialog.
     */
    void onPositiveResponse();

    /**
     * The operation to take when the negative response is triggered on the dialog.
     */
    void onNegativeResponse();

    /**
     * The operation to take when the dialog is canceled.
     */
    void onCancelResponse();
}
