package com.amazon.csapp.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebSettings;
import com.amazon.android.webkit.AmazonWebStorage;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.csapp.CSActivity;
import com.amazon.csapp.JSHandlerFactory;
import com.amazon.csapp.R;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.URLUtilities;
import com.amazon.csapp.preloading.PreloadCallback;
import com.amazon.csapp.utils.ViewUtilities;
import com.amazon.csapp.web.CustomerCookieManager;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class CSAppWebView extends BaseCSView {
    private static final String TAG = LogUtilities.getTag(CSAppWebView.class);
    private static final String WEBVIEW_JSNI_NAME = "WebViewJSHandler";
    private static final String DATA_PROTOCOL = "data";

    //android's webview
    private AmazonWebView webView;
    private volatile boolean pageLoaded = false;
    //Used to keep track of initial load of a webpage
    private volatile boolean neverLoaded = true;
    // This is what isActiveView reports; titles from page loads update the header only while it is
    // true.
    private boolean isViewVisible = false;

    private String resolvedOriginalURL;
    private String currentResolvedURL;
    private String title;
    private final String preferredWebsiteLocale;

    private boolean isCustomerCookieSet = false;

    private final DialogManager dialogManager;
    private final CustomerCookieManager cookieManager;
    private final JSHandlerFactory jsHandlerFactory;
    private final MetricEventManager metricEventManager;
    private final URLUtilities urlUtils;
    private final ViewUtilities viewUtilities;
    private final List<PreloadCallback> preloadCallbacks;
    private final CSAppWebViewClient csAppWebviewClient;

    private ProgressDialog progressDialog;

    private String failingUrl = "";

    private final AtomicBoolean webViewCreated = new AtomicBoolean(false);

    /**
     * This constructor takes a URL string to the resource to be loaded
     *
     * @param activity     The activity this Webview is created with
     * @param url          The Resource String
     */
    public CSAppWebView(Activity activity, String url, CustomerCookieManager cookieManager, CSAppWebViewClientFactory clientFactory,
                        JSHandlerFactory jsHandlerFactory, LocaleUtilities localeUtilities,
                        MetricEventManager metricEventManager, URLUtilities urlUtilities, ViewUtilities viewUtilities,
                        ActivityHeaderBarController headerBarController) {
        super(activity, headerBarController);
        Log.d(TAG, "Constructing webview, url: '"+ url + "'.");
        this.jsHandlerFactory = jsHandlerFactory;
        this.metricEventManager = metricEventManager;
        this.urlUtils = urlUtilities;
        this.viewUtilities = viewUtilities;
        this.cookieManager = cookieManager;
        preferredWebsiteLocale = localeUtilities.getPreferredWebsiteLocale();
        // Both URLs start as the adjusted constructor URL until the first successful load replaces
        // them.
        resolvedOriginalURL = adjustUrl(url);
        currentResolvedURL = resolvedOriginalURL;

        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        dialogManager = new DialogManager((Activity) getContext(), this);

        preloadCallbacks = new LinkedList<PreloadCallback>();
        csAppWebviewClient = clientFactory.create(this);
    }

    public void initialize(){
        //Check if we are already creating the webview
        if(webViewCreated.compareAndSet(false, true)) {
            Log.d(TAG, "Initializing webview, url: '"+ resolvedOriginalURL + "'.");
            webView = AmazonWebKitFactories.getDefaultFactory().createWebView(this.getContext(), 0,null, false);

            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Page scripts reach the handler under WEBVIEW_JSNI_NAME; cleanUp removes it by the
            // same name.
            webView.addJavascriptInterface(jsHandlerFactory.create(this), WEBVIEW_JSNI_NAME);
            webView.setWebViewClient(csAppWebviewClient);
            webView.setWebChromeClient(new CSAppWebViewChromeClient((Activity) getContext()));
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setContentDescription(null);
            AmazonWebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            /*
             * False is set here so as to avoid having the html bar form up
             * whenever a text field is loaded on a web page
             */
            webSettings.setNeedInitialFocus(false);
            webSettings.setDomStorageEnabled(true);
            // -1: default cache mode
            webSettings.setCacheMode(-1);

            webSettings.setAppCachePath(getContext().getString(R.string.appCachePath));
            webSettings.setAppCacheEnabled(true);
            webSettings.setPluginState(AmazonWebSettings.PluginState.ON);
            //Adjust the text zoom percent to match the system font scale.
            updateTextZoom(getContext().getResources().getConfiguration().fontScale);

            webView.setVerticalScrollbarOverlay(true);
            addView(webView);
            //the view is not visible until a page load has been requested
            setVisibility(INVISIBLE);
        }
    }

    private void updateTextZoom(float fontScale) {
        if (webView != null) {
            // Text zoom is a percentage: a fontScale of 1.15 gives 115 and 0.85 gives 85.
            webView.getSettings().setTextZoom(Math.round(100 * fontScale));
        }
    }

    public void cancelLoading(){
        Log.i(TAG, String.format("Canceling webview loading for page %s",getCurrentResolvedURL()));
        if (webView != null){
            webView.stopLoading();
        }
    }

    /**
     * Destroys internal webView components and releases the object.
     */
    public void cleanUp() {
        // The bridge and clients are detached before destroy() so the webview cannot call back
        // into this view. Nulling webView turns the null-checked methods into no-ops after this.
        if (webView != null) {
            removeView(webView);
            webView.removeAllViews();
            webView.removeJavascriptInterface(WEBVIEW_JSNI_NAME);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public CSView.ViewType getViewType() {
        return CSView.ViewType.WEB_VIEW;
    }

    @Override
    public String getPageTitle() {
        return this.title;
    }

    public boolean loadUriWithToken( Uri uri ){
        boolean didLoadUrl = false;
        if (urlUtils.isAmazonHostedUri(uri) || urlUtils.isLocalUri(uri)) {
            loadUrl(adjustUrl(uri.toString()));
            didLoadUrl = true;
        }
        return didLoadUrl;
    }

    // Returns null until a non-error page has finished loading at least once.
    public String getResolvedOriginalUrl() {
        String url = null;
        if(!neverLoaded){
            url = resolvedOriginalURL;
        }
        return url;
    }

    public String getCurrentResolvedURL(){
        return this.currentResolvedURL;
    }

    // Requires initialize() to have run and cleanUp() not to have run, because webView is not
    // null-checked here.
    public boolean canGoBack(){
        return webView.canGoBack();
    }

    public void goBack(){
        webView.goBack();
    }

    /**
     * Callback from CSAppWebViewClient after load has finished
     *
     * @param view
     * @param url
     */
    public void onPageLoadFinished(AmazonWebView view,String url) {
        // For a data: error page only the title is taken; the URLs stay on the failed page so that
        // a retry reloads it.
        if(isErrorPage(url)){
            updateTitle(view.getTitle());
        } else {
            updateTitle(viewUtilities.getTitle(url, view.getTitle()));
            setResolvedOriginalUrl(url);
            currentResolvedURL = url;
        }

        //After loading a webpage the flags are updated
        Log.d(TAG, "calling page finished callbacks");
        // Observers receive FINISHED for error pages as well.
        notifyObservers(PreloadCallback.EventType.FINISHED);
    }
    //checking if url is data: from loadData()
    public static boolean isErrorPage(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            scheme = "";
        }
        return scheme.equals(DATA_PROTOCOL);
    }
    //Called to store the url from a successful load and displays the page
    private void setResolvedOriginalUrl(String url) {
        // Only the first non-empty, non-data: URL is kept; later loads leave resolvedOriginalURL
        // as it is unless resetLoadedFlag forces a new value.
        if(neverLoaded && !TextUtils.isEmpty(url) && !isErrorPage(url)) {
            resolvedOriginalURL = url;
            neverLoaded = false;
        }
    }

    // Stops the load, marks the page for a reload on the next activation, and then alerts the
    // user.
    public void handleSslError() {
        Log.d(TAG,"Ssl error received");
        webView.stopLoading();
        resetLoadedFlag();
        showInvalidDateAlertDialog();
    }

    /**
     * Sets the failed url
     * @param url
     */
    public void setFailedUrl(String url) {
        failingUrl = url;
    }

    public void showInvalidDateAlertDialog() {
        dialogManager.showInvalidDateAlertDialog();
    }

    private void updateTitle(String title) {
        this.title = title;
        if (isActiveView()) {
            updateActivityHeader(false);
        }
    }

    /**
     * Adds a reference of the PreloadCallback to the collection of observers
     *
     * @param preloadCallback the object to be added
     */
    public void registerPreloadCallback(PreloadCallback preloadCallback) {
        // Null is ignored. The same callback registered twice is notified twice, and each
        // unregister removes one copy.
        if (preloadCallback != null) {
            preloadCallbacks.add(preloadCallback);
        }
    }

    /**
     * Removes a reference of the PreloadCallback from the collection of observers
     *
     * @param preloadCallback the object to be removed
     */
    public void unregisterPreloadCallback(PreloadCallback preloadCallback) {
        if(preloadCallback != null) {
            preloadCallbacks.remove(preloadCallback);
        }
    }

    /**
     * Removes all reference of the PreloadCallbacks from the collection of observers
     */
    public void clearPreloadCallbacks() {
        preloadCallbacks.clear();
    }

    /**
     * This method executes the handlePageLoadEvent on all the preloadCallbacks
     * registered with the CSAppWebView. This notifies all the currently registered
     * objects of a page load event.
     *
     * @param event the event which is passed to all the observers
     */
    public void notifyObservers(PreloadCallback.EventType event){
        // Callbacks run in registration order. The LinkedList iterator is fail-fast, so
        // registering or unregistering from inside a callback throws
        // ConcurrentModificationException.
        for(PreloadCallback preloadCallback : preloadCallbacks) {
            preloadCallback.handlePageLoadEvent(event, this);
        }
    }

    public void onStart() {
        isViewVisible  = true;
    }

    @Override
    public void deactivateView() {
        deactivatePage();
    }

    public void deactivatePage() {
        setVisibility(GONE);
        dialogManager.dismissAllDialogs();
        dialogManager.dismissDialog(progressDialog);
        isViewVisible  = false;
        webView.stopLoading();
    }

    /**
     * Shows the page, reloading it if the previous load did not succeed,
     * and records a page view.
     */
    @Override
    public void activateView() {
        activatePage();
        // Before the first successful load, this records the adjusted constructor URL.
        metricEventManager.recordPageView(resolvedOriginalURL);
    }

    public void activatePage() {
        setVisibility(VISIBLE);
        isViewVisible  = true;
        //Need to call load only if either the loadUrl or reload was not done successfully (only one will work)
        if(!pageLoaded || webView.getUrl() == null || isErrorPage(webView.getUrl()) || failingUrl.equals(webView.getUrl()) || !isCustomerCookieSet){
            failingUrl = "";
            loadUrl(resolvedOriginalURL);
        }
        webView.requestFocus();
        updateActivityHeader(false);
    }

    // Marks the page as needing a reload on the next activatePage. If the webview has a URL, that
    // URL replaces resolvedOriginalURL, because neverLoaded is set briefly so
    // setResolvedOriginalUrl will accept it. A data: URL is still rejected. Either way neverLoaded
    // ends up false.
    public void resetLoadedFlag(){
        pageLoaded = false;
        if(webView != null ){
            String currentURL = webView.getUrl();
            if(!TextUtils.isEmpty(currentURL)){
                neverLoaded = true;//we are forcing set of resolvedOriginalURl
                setResolvedOriginalUrl(currentURL);
                neverLoaded = false;
            }
        }
    }

    /**
     * Alerts the user with a dialog that a network connection is currently needed
     */
    @Override
    public void showConnectivityAlertDialog() {
        dialogManager.showConnectivityAlertDialog();
    }

    public void showPageLoadAlertDialog() {
        dialogManager.showPageLoadError();
    }

    @Override
    public boolean isActiveView(){
        return isViewVisible;
    }
    /**
     * Sets the cookies before webView.loadUrl(url)
     *
     * @param url
     */
    private void loadUrl(String url){
        // Cookies are set before loadUrl so the first request carries them. A false result makes
        // the next activatePage reload the page.
        isCustomerCookieSet = cookieManager.setCustomerCookies(url);
        // Records that a load was requested, not that it succeeded. Failures clear this through
        // resetLoadedFlag.
        pageLoaded = true;
        webView.loadUrl(url);
    }
    /**
     * Appends the query param language with a value of the
     * preferred website locale onto the url if not present.
     * @param url the url to modify
     * @return the possibly modified url
     */
    private String adjustUrl(String url) {
        if ( !TextUtils.isEmpty(url) ) {
            Uri uri = Uri.parse(url);
            if ( TextUtils.isEmpty(uri.getQueryParameter("language")) ) {
                Uri.Builder uriBuilder = uri.buildUpon();
                uriBuilder.appendQueryParameter("language", preferredWebsiteLocale);
                url = uriBuilder.build().toString();
            }
        }
        return url;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateTextZoom(newConfig.fontScale);
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        updateTextZoom(getContext().getResources().getConfiguration().fontScale);
        webView.onResume();
    }

    // The page is loaded as data:, so isErrorPage recognises it. Its link opens the failing URL.
    // resetLoadedFlag runs after loadData so the next activation reloads the original page.
    public void loadErrorPage(String failingUrl) {
        String mimeType = "text/html; charset=UTF-8";
        String title = webView.getContext().getString(R.string.ssl_error_title);
        String message = webView.getContext().getString(R.string.ssl_error_message);
        String tryAgain = webView.getContext().getString(R.string.KindleConnectTryAgainButtonCaption);
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><title>");
        html.append(title);
        html.append("</title></head>");
        html.append("<body>");
        html.append("<h2 style=\"color:white; margin-left: 2em; margin-right: 2em\">");
        html.append(message);
        html.append("</h2>");
        html.append("<h2 style=\"text-align: center;\">");
        html.append("<a href=\"");
        html.append(Uri.encode(TextUtils.htmlEncode(failingUrl)));
        html.append("\">");
        html.append(tryAgain);
        html.append("</a>");
        html.append("</h2>");
        html.append("</body></html>");
        String encodedHtml = html.toString();

        webView.loadData(encodedHtml, mimeType, null);
        resetLoadedFlag();
    }

    private static class CSAppWebViewChromeClient extends AmazonWebChromeClient {
        private final Activity activity;

        public CSAppWebViewChromeClient( Activity activity ) {
            this.activity = activity;
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                             AmazonWebStorage.QuotaUpdater quotaUpdater) {
            // Each time the quota is reached, the new quota is twice the space needed; for
            // example, 4 MB needed requests 8 MB.
            quotaUpdater.updateQuota(2 * spaceNeeded);
        }

        @Override
        public void openFileChooser(AmazonValueCallback<Uri> uploadMsg, String acceptType) {
            Log.d(TAG, "FileChooser called with accept type " + acceptType);
            // The upload callback is stored before the chooser starts so the activity can deliver
            // the result to it. The activity's result handling must use request code 3. Only
            // images are offered, whatever acceptType says.
            CSActivity csActivity = (CSActivity) activity;
            csActivity.setUploadMessage(uploadMsg);

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            csActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), 3);
        }
    }
}
