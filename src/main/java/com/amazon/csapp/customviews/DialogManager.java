package com.amazon.csapp.customviews;

import amazon.dialog.AmazonNoWifiDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.amazon.csapp.R;
import com.amazon.csapp.core.customviews.CSView;

/**
 * A class that encapsulates keeping track of various dialogs that need to be shown to the user in course of app usage.
 * Ensures that dialogs are shown only when the base view and activity are active, and a dialog of the same type is not
 * already being shown.
 */
public class DialogManager {

    /**
     * May be null, and then dialogs are shown whatever view is active.
     */
    private final CSView view;
    private final Activity activity;
    private AmazonNoWifiDialog connDialog;
    
    private AlertDialog sslDialog;

    private AlertDialog pageLoadFailure;

    private AlertDialog kindleConnectFailureDialogue;

    private AlertDialog kindleConnectS1Dialogue;

    /**
     * Each dialog but the S1 warning is built on first use and then cached and reused for the life
     * of this manager.
     */
    public DialogManager(Activity activity, CSView view) {
        this.activity = activity;
        this.view = view;
        connDialog = null;
        sslDialog = null;
    }

    /**
     * Display a Connectivity alert dialog.
     */
    public synchronized void showConnectivityAlertDialog() {
        showConnectivityAlertDialog(null);
    }

    /**
     * Show a connectivity alert dialog. The passed in OnCancelListener will be called when the dialog is canceled.
     *
     * @param listener the listener to call in the cancel case. Can be null.
     */
    public synchronized void showConnectivityAlertDialog(DialogInterface.OnCancelListener listener) {
        // The dialog is created only once; later calls reuse it, each with its own listener.
        if (connDialog == null) {
            connDialog = new AmazonNoWifiDialog(activity);
        }
        if (listener != null || !connDialog.isShowing()) {
            connDialog.setOnCancelListener(listener);
        }
        showDialog(connDialog);
    }

    /**
     * Display a Web View invalid SSL certificate error dialog alert.
     */
    public synchronized void showInvalidDateAlertDialog() {
        // Built once, so the strings are read from the activity only on the first call.
        if (sslDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String messageToDisplay = activity.getString(R.string.ssl_error_message);
            builder.setMessage(messageToDisplay);
            builder.setTitle(activity.getString(R.string.ssl_error_title));
            builder.setPositiveButton(
                    activity.getString(R.string.ssl_ok_button),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(sslDialog);
                        }
                    });
            // Returns false for all other keys, so they keep their default handling, such as back
            // cancelling the dialog.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                /*
                 * Consume the search key while the dialog is shown.
                 */
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }

            });
            sslDialog = builder.create();
        }
        showDialog(sslDialog);
    }

    /**
     * Display the PageLoad Failure Dialog.
     */
    public synchronized void showPageLoadError() {
        if (pageLoadFailure == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.PageLoadFailureDialogueTitle);
            builder.setMessage(R.string.PageLoadFailureDialogueMessage);
            builder.setPositiveButton(R.string.PageLoadFailureDialogueClose, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(pageLoadFailure);
                }
            });
            pageLoadFailure = builder.create();
        }
        showDialog(pageLoadFailure);
    }

    /**
     * Display the KindleConnect launch failure dialog.
     */
    public synchronized void showKindleConnectLaunchFailureDialogue() {
        if (kindleConnectFailureDialogue == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.KindleConnectFailureDialogueTitle);
            builder.setMessage(R.string.KindleConnectFailureDialogueMessage);
            builder.setPositiveButton(R.string.KindleConnectFailureDialogueClose, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(kindleConnectFailureDialogue);
                }
            });
            kindleConnectFailureDialogue = builder.create();
        }
        showDialog(kindleConnectFailureDialogue);
    }

    /**
     * Make a Dialog visible, must be executed on the UI thread.
     *
     * @param d Dialog to show.
     */
    public void showDialog(Dialog d) {
        // Showing a dialog for a finishing or destroyed activity fails on Android, and the
        // isShowing check keeps repeated calls from stacking the same dialog.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && d != null && !d.isShowing()) {
            // Dialogs are only shown while the owning view is the active one.
            if (view == null || view.isActiveView()) {
                d.show();
            }
        }
    }

    /**
     * Hide a Dialog, must be executed on the UI thread.
     *
     * @param d Dialog to hide.
     */
    public void dismissDialog(Dialog d) {
        // Null-safe, so it can be called for dialogs that were never built.
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    /**
     * Dismiss the connectivity and SSL error dialogs if they are shown.
     */
    public void dismissAllDialogs() {
        // Only these two dialogs are covered. The page-load and launch dialogs close only through
        // their own buttons.
        dismissDialog(connDialog);
        dismissDialog(sslDialog);
    }

    /**
     * Display the Kindle Connect S1 Warn Dialogue, built anew for each call's message and callback.
     */
    public synchronized void showKindleConnectLaunchS1Dialogue(String warnMessage, final DialogCompleteCallback callback) {
        dismissDialog(kindleConnectS1Dialogue);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.KindleConnectWarnDialogueTitle);
        builder.setMessage(warnMessage);
        builder.setPositiveButton(R.string.KindleConnectFailureDialogueClose, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(kindleConnectS1Dialogue);
                // The dialog is closed before the callback runs, so the callback may open
                // another dialog.
                callback.onPositiveResponse();
            }
        });

        builder.setNegativeButton(R.string.PhoneEmailHeader, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(kindleConnectS1Dialogue);
                callback.onNegativeResponse();
            }
        });

        // Back or an outside touch lands here, giving the callback a third outcome separate
        // from the two buttons.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialog(kindleConnectS1Dialogue);
                callback.onCancelResponse();
            }
        });

        kindleConnectS1Dialogue = builder.create();
        showDialog(kindleConnectS1Dialogue);
    }

}
