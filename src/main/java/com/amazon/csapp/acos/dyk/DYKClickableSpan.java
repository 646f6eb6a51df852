/*
 * Turns a tapped dyk-scheme link inside a DYK message into an action: launching another app,
 * asking to reboot the device, or opening a web URL assembled from query parameters. DYKUtils
 * builds one of these spans for each such link. onClick picks the handler by matching the URI path
 * exactly against the enum values, and any other path does nothing. Each handler reads its inputs
 * from the URI's query parameters.
 */
package com.amazon.csapp.acos.dyk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import com.amazon.csapp.acos.R;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LogUtilities;

/**
 * The DYK clickable span that will handle click for custom URLs. It handles the "/OpenApp",
 * "/Reboot" and "/BuildDomainUrl" paths of a ${DYK_SCHEME} URL, e.g. with "?targetAction=pass_targetAction"
 * for OpenApp.
 */
public class DYKClickableSpan extends ClickableSpan {
    private static final String TAG = LogUtilities.getTag(DYKClickableSpan.class);

    public enum SupportedActions {
        ACTION_OPEN_APP("/OpenApp"), ACTION_REBOOT("/Reboot"),
        ACTION_BUILD_DOMAIN_URL("/BuildDomainUrl");

        /**
         * Compared verbatim with Uri.getPath(), so case and a trailing slash matter: "/openapp" or
         * "/OpenApp/" match no action.
         */
        private final String supportedAction;

        SupportedActions(final String supportedAction) {
            this.supportedAction = supportedAction;
        }

        public final String getValue() {
            return supportedAction;
        }
    }

    /**
     * Links whose scheme equals this value are routed to this span instead of a plain URLSpan.
     */
    public static final String DYK_SCHEME = "dyk";
    private Uri uri;
    private Context context;
    private ResourceManager resourceManager;

    public DYKClickableSpan(final Uri uri, final Context context, final ResourceManager resourceManager) {
        this.uri = uri;
        this.context = context;
        this.resourceManager = resourceManager;
    }

    @Override
    public void onClick(final View widget) {
        Log.d(TAG, "Received click on the url:" + uri);

        final String path = uri.getPath();

        // Exceptions from any handler are logged here rather than propagated, so a bad link or a
        // failed launch does not escape the click.
        try {
            if (SupportedActions.ACTION_OPEN_APP.getValue().equals(path)) {
                Log.d(TAG, "Handling the OpenApp command");
                handleOpenAppAction();
            } else if (SupportedActions.ACTION_REBOOT.getValue().equals(path)) {
                handleRebootAction();
            } else if (SupportedActions.ACTION_BUILD_DOMAIN_URL.getValue().equals(path)) {
                handleBuildDomainUrlAction(widget);
            }
        } catch (final Exception e) {
            Log.e(TAG, "Error throwing while handling the actions:", e);
        }
    }

    /**
     * Method to handle open app action
     */
    private void handleOpenAppAction() {
        final PackageManager pm = context.getPackageManager();
        final String targetAction = uri.getQueryParameter("targetAction");
        final String targetPackage = uri.getQueryParameter("targetPkg");
        // targetAction wins when both parameters are given. For example,
        // "?targetAction=A&targetPkg=P" starts an activity for action A and ignores P, and only if
        // some activity resolves that intent.
        if (!TextUtils.isEmpty(targetAction)) {
            final Intent targetActionIntent = new Intent();
            targetActionIntent.setAction(targetAction);
            if (targetActionIntent.resolveActivity(pm) != null) {
                context.startActivity(targetActionIntent);
            }
        } else if (!TextUtils.isEmpty(targetPackage)) {
            // Null when the package is not installed or has no launcher activity, in which case
            // the click is silently ignored.
            final Intent appStartIntent = pm.getLaunchIntentForPackage(targetPackage);
            if (appStartIntent != null) {
                context.startActivity(appStartIntent);
            }
        } else {
            Log.w(TAG, "Required parameters not provided for OpenApp action");
        }
    }

    private void handleRebootAction() {
        Log.d(TAG, "Handling the Reboot command");
        final Resources resources = context.getResources();
        // The dialog cannot be dismissed with back or an outside tap. Only the yes button reboots;
        // the no button has no listener and just closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(resources.getString(R.string.DYKRebootConfirmationMsg))
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.DYKRebootConfirmationYes),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        final PowerManager powerManager =
                                (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        // Restarts the device at once; the platform allows this only for callers
                        // holding the REBOOT permission.
                        powerManager.reboot("DYK Reboot request");
                    }
                })
                .setNegativeButton(resources.getString(R.string.DYKRebootConfirmationNo), null).show();
            }

    private void handleBuildDomainUrlAction(final View widget) {
        Log.d(TAG, "Handling the BuildDomainUrl command");
        final StringBuilder urlBuilder = new StringBuilder();
        String urlScheme = uri.getQueryParameter("urlScheme");
        if (urlScheme == null) {
            urlScheme = "http"; // if no scheme is specified, we assume http
        }
        urlBuilder.append(urlScheme);
        urlBuilder.append("://");

        String domainPrefix = uri.getQueryParameter("domainPrefix");
        if (domainPrefix == null) {
            // if no domain parameter is specified, just use the default website host
            urlBuilder.append(resourceManager.getString("DefaultWebsiteHost"));
        } else {
            urlBuilder.append(domainPrefix);
            urlBuilder.append(resourceManager.getString("AmazonDomain"));
        }

        String urlPath = uri.getQueryParameter("urlPath");
        // The path is appended exactly as given, so it needs its own leading "/" to be separated
        // from the host.
        if (urlPath != null) {
            urlBuilder.append(urlPath);
        }

        // Let URLSpan open the built URL.
        URLSpan urlSpan = new URLSpan(urlBuilder.toString());
        // URLSpan.onClick opens the assembled URL with a view intent in the widget's context.
        urlSpan.onClick(widget);
    }
}
