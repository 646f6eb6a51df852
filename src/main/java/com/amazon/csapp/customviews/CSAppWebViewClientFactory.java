/*
 * Singleton that gives each CSAppWebView a new CSAppWebViewClient. Every client is wired with the
 * same connectivity checker, metric manager, URL utilities and homework manager instances held
 * here.
 */
package com.amazon.csapp.customviews;

import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.utils.URLUtilities;
import com.amazon.csapp.utils.ViewUtilities;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates new CSAppWebViewClients.  Manages the shared dependencies for each CSAppWebViewClient.
 */
@Singleton
public class CSAppWebViewClientFactory {

    /**
     * Set once at injection and passed by reference to every client this factory creates.
     */
    private final ConnectivityChecker connectivityChecker;
    private final MetricEventManager metricEventManager;
    private final URLUtilities urlUtils;
    private final HomeworkAssignmentManager hwManager;

    @Inject
    public CSAppWebViewClientFactory(ConnectivityChecker connectivityChecker, MetricEventManager metricEventManager, URLUtilities urlUtils, ViewUtilities viewUtilities, HomeworkAssignmentManager hwManager) {
        this.connectivityChecker = connectivityChecker;
        this.metricEventManager = metricEventManager;
        this.urlUtils = urlUtils;
        this.hwManager = hwManager;
    }

    /**
     * Return a new CSAppWebViewClient for the given CSAppWebView.
     */
    public CSAppWebViewClient create(CSAppWebView webview) {
        // A new client is built on each call, and the webview is the only per-call input; the
        // other four collaborators are the shared instances held by this factory.
        return new CSAppWebViewClient(webview, connectivityChecker, metricEventManager, urlUtils, hwManager);
    }
}
