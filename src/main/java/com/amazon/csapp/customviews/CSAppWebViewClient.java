/*
 * Handles page events for one CSAppWebView, the master view, and decides where each link goes. On
 * page start it shows a shared progress dialog, and on page finish it reports the url to the
 * master view and dismisses the dialog. Every link is intercepted: local pages and whitelisted
 * Amazon-hosted paths go back to the master view, other links open in an external activity, and a
 * missing connection shows an alert instead. Load and SSL errors are passed to the master view,
 * which shows dialogs or an error page. Homework assignment requests are fetched over an
 * authenticated connection.
 */
package com.amazon.csapp.customviews;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonWebResourceResponse;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.csapp.R;
import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.URLUtilities;
import com.amazon.csapp.preloading.PreloadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class CSAppWebViewClient extends AmazonWebViewClient {
    private static final String TAG = LogUtilities.getTag(CSAppWebViewClient.class);
    private static final String MAILTO_PROTOCOL = "mailto";

    /**
     * Static, so every constructor call replaces it with the array it reads from resources and all
     * instances share that last value; it is null when the resource array is null.
     */
    private static List<String> CSAPP_WHITELIST_PATH_LIST;

    private final MetricEventManager metricEventManager;
    private final URLUtilities urlUtils;
    private final HomeworkAssignmentManager hwManager;
    private final CSAppWebView masterView;
    /**
     * Created lazily on the first non-data page start and reused for every later load of this
     * client.
     */
    private ProgressDialog progressDialog;

    private final ConnectivityChecker connChecker;

    public CSAppWebViewClient(CSAppWebView masterView, ConnectivityChecker connChecker,
                              MetricEventManager metricEventManager, URLUtilities urlUtils,
                              HomeworkAssignmentManager hwManager) {
        super();
        this.masterView = masterView;
        String[] whiteListPathArray = this.masterView.getResources().getStringArray(R.array.whiteListPathList);
        if (null != whiteListPathArray) {
            CSAPP_WHITELIST_PATH_LIST = Arrays.asList(whiteListPathArray);
        } else {
            CSAPP_WHITELIST_PATH_LIST = null;
        }
        this.connChecker = connChecker;
        this.metricEventManager = metricEventManager;
        this.urlUtils = urlUtils;
        this.hwManager = hwManager;
    }

    @Override
    public void onPageStarted(AmazonWebView view, String url, Bitmap favicon) {
        // data: urls are the error pages that loadErrorPage loads, so they get no loading dialog.
        if (!"data".equals(Uri.parse(url).getScheme())){
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(masterView.getContext());
                progressDialog.setMessage(view.getContext().getString(R.string.loadingDialogString));
                progressDialog.setOnKeyListener(new ProgressDialogKeyListener(view));
            }
            //Should only show a dialog if the webview is active and showing
            if(((View)view.getParent()).getVisibility() == View.VISIBLE) {
                progressDialog.show();
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(AmazonWebView view, String url) {
        super.onPageFinished(view, url);
        //call the master view so that it can update necessary fields
        masterView.onPageLoadFinished(view,url);
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onReceivedSslError(AmazonWebView view, AmazonSslErrorHandler handler, SslError error) {
        Context context = view.getContext();
        if(!canIgnoreSSLError(context, error)) {
            super.onReceivedSslError(view, handler, error);
            // The master view stops loading, resets its loaded flag and shows the invalid date
            // dialog.
            masterView.handleSslError();
        } else {
            // The load proceeds despite the certificate error, which happens only in the case
            // canIgnoreSSLError accepts.
            handler.proceed();
        }
    }

    /**
     * Returns true only when the error has a url, the CHECK_SSL_CERT resource is false, and the
     * url is devo hosted; for example, a devo url with CHECK_SSL_CERT true still returns false.
     */
    private boolean canIgnoreSSLError(Context context, SslError error) {
        boolean returnValue = false;
        if(error.getUrl() != null) {
            Uri uri = Uri.parse(error.getUrl());
            if (!context.getResources().getBoolean(R.bool.CHECK_SSL_CERT) && urlUtils.isDevoHostedUri(uri)) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(AmazonWebView view, String url) {
        // A null url falls through to return true, so nothing is loaded.
        if (url != null) {
            try {
                // Built only to validate the string; a malformed url returns true, so the webview
                // does not load it either.
                new URL(url);
            } catch (MalformedURLException e) {
                Log.e(TAG, "Malformed URL " + url + " detected.");
                return true;
            }

            Uri uri = Uri.parse(url);

            if(connChecker.isConnectionEnabled() || urlUtils.isLocalUri(uri)) {
                // mailto links are neither loaded nor launched; the method still returns true.
                if (uri.getScheme() == null || !uri.getScheme().equals(MAILTO_PROTOCOL)) {
                    metricEventManager.recordPageView(url);
                    Log.i(TAG, "loading page: " + uri);

                    //Only local pages and whitelisted Amazon paths are loaded internally;
                    //everything else is opened externally.
                    if (urlUtils.isLocalUri(uri) ||
                            (urlUtils.isAmazonHostedUri(uri) &&
                                    urlUtils.hasSpecifiedPath(uri, CSAPP_WHITELIST_PATH_LIST))
                            ) {
                        // If the master view declines the uri, it is opened externally instead.
                        if (!masterView.loadUriWithToken(uri)) {
                            launchWebView(uri, view);
                        }
                    } else {
                        launchWebView(uri, view);
                    }
                }
            } else {
                masterView.showConnectivityAlertDialog();
            }
        }
        // Always true, so the webview itself never follows a link; every load goes through the
        // master view or an external activity.
        return true;
    }

    private void launchWebView(Uri uri, AmazonWebView view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,uri);
        // Needed because the view's context may not be an Activity, and starting an activity from
        // such a context requires a new task.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(browserIntent);
        } catch (ActivityNotFoundException exeption) {
            // With no activity to handle the uri, the link is logged and dropped.
            Log.w(TAG, "Couldn't start activity with intent "+Intent.ACTION_VIEW.toString()+" uri: "+uri+"error: "+exeption.getMessage());
        }
    }

    @Override
    public void onReceivedError(AmazonWebView view, int errorCode, String description, String failingUrl) {
        Log.w(TAG, "page load error.: " + description + " url: " + failingUrl + " errorCode: " + errorCode);
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Stored so activatePage reloads the original page when the webview is still on this url.
        masterView.setFailedUrl(failingUrl);
        Log.d(TAG, "calling page error callbacks");
        // Observers get ERROR here; onPageFinished may still report FINISHED for the same load.
        masterView.notifyObservers(PreloadCallback.EventType.ERROR);
        // Local pages that fail get no dialog and no error page.
        if(!urlUtils.isLocalUri(Uri.parse(failingUrl))) {
            if(!connChecker.isConnectionEnabled()) {
                masterView.showConnectivityAlertDialog();
            } else {
                masterView.showPageLoadAlertDialog();
                // Loads the data: error page, whose link retries the failing url, and resets the
                // master view's loaded flag so the next activation reloads.
                masterView.loadErrorPage(failingUrl);
            }
        }
    }

    private static class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {
        private final AmazonWebView webView;

        public ProgressDialogKeyListener(AmazonWebView webView) {
            this.webView = webView;
        }

        // Swallows the search key; a back press cancels loading and is forwarded to the webview
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_SEARCH:
                    result = true;
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        webView.stopLoading();
                        dialog.dismiss();
                        // A down and an up event are sent together so the webview receives a
                        // complete back key press after loading stops.
                        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        result = true;
                    }
                    // An ACTION_UP back event returns false, so the dialog's own handling still
                    // runs.
                    break;
            }
            return result;
        }
    }

    @Override
    public AmazonWebResourceResponse shouldInterceptRequest(AmazonWebView webview, String url) {
        AmazonWebResourceResponse response;
        // Only homework assignment urls are fetched here; all other requests use the default
        // handling.
        if (hwManager.isHomeworkAssignmentUrl(url)) {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = hwManager.getAuthenticatedHttpURLConnection(url);
                //establish connection with server
                httpURLConnection.connect();
                //create the web resource response by reading from the HTTP response
                String contentType = "text/html";
                String encoding = httpURLConnection.getContentEncoding();
                InputStream inputStream = httpURLConnection.getInputStream();
                // The open input stream is handed to the response for the webview to read, so the
                // connection is not disconnected on success.
                response = new AmazonWebResourceResponse(contentType, encoding, inputStream);
            } catch (IOException ioe) {
                Log.e(TAG, "Failed to retrieve HttpConnection", ioe);
                if (httpURLConnection != null) {
                    // On failure the connection is closed and the request falls back to the
                    // default handling.
                    httpURLConnection.disconnect();
                }
                response = super.shouldInterceptRequest(webview, url);
            }
        } else {
            response = super.shouldInterceptRequest(webview, url);
        }
        return response;
    }
}
