package com.amazon.csapp.customviews;

import android.app.Activity;
import android.util.Log;

import com.amazon.csapp.JSHandlerFactory;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.URLUtilities;
import com.amazon.csapp.preloading.PreloadCallback;
import com.amazon.csapp.utils.ViewUtilities;
import com.amazon.csapp.web.CustomerCookieManager;

import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * ViewFactoryImpl creates common objects that require initialization
 * before use by consumers of those objects.
 * <p>
 * This implementation of ViewFactory is a singleton; only one object 
 * of this class will ever be created during CSApp's/Partner's app 
 * lifecycle.
 * </p>
 * <p>
 * To get an instance of this class for use in an analogous
 * Fragment, you can use a Fragment object's {@link Fragment#getActivity()}
 * method to get the Activity that it is currently in.
 * </p>
 */
@Singleton
public class ViewFactoryImpl implements ViewFactory
{
    /**
     * Log tag shared by every message from this factory.
     */
    private static final String TAG = LogUtilities.getTag(ViewFactoryImpl.class);

    /**
     * This ViewFactory implementation only creates objects
     * with a parent Activity as its context.
     */
    private final Activity activity;

    /**
     * The CustomerCookieManager with which
     * CSAppActivities, CSAppFragments, and CSAppWebViews
     * will share a single HTTP session.
     */
    private final CustomerCookieManager cookieManager;

    /**
     * The CSAppWebViewClientFactory we will use to create 
     * WebViewClients for each of the CSAppWebViews we create.
     */
    private final CSAppWebViewClientFactory webViewClientFactory;

    /**
     * The JSHandlerFactory we will use to create 
     * JS handlers for each of the CSAppWebViews we create.
     */
    private final JSHandlerFactory jsHandlerFactory;

    /**
     * The LocaleUtilities we will use to create
     * a CSAppWebViewClient for each of the 
     * CSAppWebViews we create.
     */
    private final LocaleUtilities localeUtils;

    /**
     * The MetricEventManager we will use to create
     * a CSAppWebViewClient for each of the
     * CSAppWebViews we create.
     */
    private final MetricEventManager metricEventManager;

    /**
     * The URLUtilities we will use to create  
     * a CSAppWebViewClient for each of the 
     * CSAppWebViews we create.
     */
    private final URLUtilities urlUtils;

    /**
     * The ViewUtilities we will use to create 
     * a CSAppWebViewClient for each of the 
     * CSAppWebViews we create.
     */
    private final ViewUtilities viewUtilities;

    /**
     * The ActivityHeaderBarController we use to instruct the
     * parent Activity to show/hide the CSAppHeaderBar.
     */
    private final ActivityHeaderBarController headerController;

    /**
     * Construct a view factory, always from an Activity
     * context (without it, the functionality of this 
     * factory is useless as CSAppFragments, CSAppWebViews,
     * and the like are always created from within an 
     * Activity context).
     *
     * @param activity Activity; The Activity context
     *     with which objects created by this factory 
     *     will be associated.
     * @param cookieManager CustomerCookieManager; The cookie
     *     manager to use when creating CSAppWebViews to ensure
     *     full session access.
     * @param webViewClientFactory CSAppWebViewClientFactory;
     *     Used for creating CSAppWebViewClients in this factory
     * @param jsHandlerFactory JSHandlerFactory; Used
     *     for creating JS Handlers in this factory.
     * @param localeUtils LocaleUtilities; Used to retrieve the
     *     current POS on application startup.
     * @param metricEventManager MetricEventManager; Used to create
     *     and push application metrics.
     * @param urlUtils URLUtilities; Used to remove query params
     *     and fragments from a URL.
     * @param viewUtilities ViewUtilities; Used to recursively 
     *     search layouts for certain views, and check their states.
     * @param headerController ActivityHeaderBarController; The
     *     ActivityHeaderBarController we use to instruct the
     *     parent Activity to show/hide the CSAppHeaderBar.
     */
    @Inject
    public ViewFactoryImpl(final Activity activity,
                           final CustomerCookieManager cookieManager,
                           final CSAppWebViewClientFactory webViewClientFactory,
                           final JSHandlerFactory jsHandlerFactory,
                           final LocaleUtilities localeUtils,
                           final MetricEventManager metricEventManager,
                           final URLUtilities urlUtils,
                           final ViewUtilities viewUtilities,
                           final ActivityHeaderBarController headerController) {
        // The constructor only stores references and checks none of them. A null activity is not
        // rejected here; it makes createWebView return null instead.
        this.activity = activity;
        this.cookieManager = cookieManager;
        this.webViewClientFactory = webViewClientFactory;
        this.jsHandlerFactory = jsHandlerFactory;
        this.localeUtils = localeUtils;
        this.metricEventManager = metricEventManager;
        this.urlUtils = urlUtils;
        this.viewUtilities = viewUtilities;
        this.headerController = headerController;
    }

    /**
     * Returns a fully initialized view with no preload callback, or null when aURL is null or no
     * Activity was supplied.
     */
    @Override public CSAppWebView createWebViewAndInitialize(final URL aURL)
    {
        // A null callback means no preload callback is registered.
        final CSAppWebView webView = createWebView(aURL, null);
        // The null check is needed because createWebView returns null instead of throwing on
        // missing input.
        if (webView != null) {
            // Make sure we transition into a usable state.
            webView.initialize();
        }
        // Callers must still handle a null result.
        return webView;
    }

    /**
     * Builds a CSAppWebView in its uninitialized state. The caller, or the preload flow, must
     * later call initialize() before the view is usable. All shared collaborators from this
     * factory are handed to every view it creates.
     */
    @Override public CSAppWebView createWebView(final URL aURL,
                                                final PreloadCallback aCallback)
    {
        CSAppWebView webView = null;
        // With a null URL or no Activity, no view is built and null is returned; nothing is
        // thrown.
        if ((null != aURL) && (null != activity)) {
            Log.d(TAG, "Creating objects of CSAppWebview for : " + aURL);

            // Create the initial uninitialized WebView
            webView = new CSAppWebView(activity,
                aURL.toString(),
                cookieManager,
                webViewClientFactory,
                jsHandlerFactory,
                localeUtils,
                metricEventManager,
                urlUtils,
                viewUtilities,
                headerController);
            // The callback is attached before the view is returned, so it is already in place when
            // initialize() is called later.
            if (null != aCallback) {
                // If the WebView was created for preload, register the callback
                webView.registerPreloadCallback(aCallback);
            }
        }
        return webView;
    }
}
