/*
 * Keeps a name-keyed cache of loaded web views and fills it either by a one-time background
 * preload or on demand. preloadWebViews starts an AsyncTask that checks connectivity off the UI
 * thread, then posts one WebViewAsyncLoadRunnable per WebViewPage. Each runnable creates a view,
 * adds it to the content layout, starts the load, and on finish or error stores an entry in the
 * shared map. switchToWebView either hands back a cached view, reloading it when needed, or posts
 * a new load whose callback fires once loading ends. onPause and destroy cancel the preload and
 * pause or clean up every cached view, and onResume resumes them.
 */
package com.amazon.csapp;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.customviews.CSAppWebView;
import com.amazon.csapp.customviews.ViewFactory;
import com.amazon.csapp.domain.WebViewPage;
import com.amazon.csapp.preloading.PreloadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class owns the creation, management, and access of WebViews used through out the app.
 */
public class WebViewManager
{
    /**
     * Names that are not valid pages and have no cached entry all share the one entry stored under
     * this key, which getWebViewByNameWithUrl reloads with the requested URL on every reuse.
     */
    private static final String ALTERNATE_WEBVIEW_NAME = "AlternateWebview";

    private static final String TAG = LogUtilities.getTag(WebViewManager.class);

    private ViewFactory viewFactory;
    private ResourceManager resourceManager;
    private ConnectivityChecker connectivityChecker;

    /**
     * The same map is handed to the preload task and to every load runnable; in this class entries
     * are only ever added, in handlePageLoadEvent, once a load finishes or fails.
     */
    private ConcurrentHashMap<String, WebViewEntry> webViewByName = new ConcurrentHashMap<>();
    /**
     * Assigned only here and never reset to null, so preloading starts at most once per manager,
     * even after onPause has cancelled it.
     */
    private WebViewPreloadTask preloadTask = null;

    public WebViewManager(ViewFactory viewFactory, ResourceManager resourceManager, ConnectivityChecker connectivityChecker)
    {
        this.viewFactory = viewFactory;
        this.resourceManager = resourceManager;
        this.connectivityChecker = connectivityChecker;
    }

    public void preloadWebViews()
    {
        if (preloadTask == null)
        {
            WebViewPreloadTaskParams params = new WebViewPreloadTaskParams(connectivityChecker, resourceManager,
                    webViewByName, viewFactory);
            this.preloadTask = new WebViewPreloadTask(params);
            preloadTask.execute();
        }
        else
        {
            Log.d(TAG, "Not repeating URL preload");
        }
    }

    /**
     * True only when a cached entry exists, a URL was recorded when its load ended, and the view's
     * resolved original URL still equals that recorded URL.
     */
    public boolean isWebViewImmediatelyAvailable(String webViewName)
    {
        WebViewEntry entry = webViewByName.get(webViewName);

        boolean isAvailable = false;

        if (entry != null && entry.loadedUrl != null && entry.webView != null &&
                entry.loadedUrl.equals(entry.webView.getResolvedOriginalUrl()))
        {
            isAvailable = true;
        }

        return isAvailable;
    }

    /**
     * Returns an appropriate web view for the url provided
     *
     * @param webViewName the name of thw web view to fetch
     * @param url the url to load
     * @param callback the callback to provide the created view
     */
    public void switchToWebView(final String webViewName, final URL url, final WebViewManagerShowWebViewCallback callback)
    {
        // Example: a valid page name with no entry gets a freshly created view; an unknown name
        // such as "foo" with no entry is loaded into the shared alternate view; any name that
        // already has an entry is answered at once from the cache.
        if (WebViewPage.isValidPageName(webViewName) && webViewByName.get(webViewName) == null)
        {
            prepareWebViewForDisplay(webViewName, url, callback, true);
        }
        else if (webViewByName.get(webViewName) == null)
        {
            // Names that are not known pages share the alternate web view
            prepareWebViewForDisplay(ALTERNATE_WEBVIEW_NAME, url, callback, false);
        }
        else
        {
            // Unlike the other two branches, which post work to a Handler, this one calls back
            // synchronously on the caller's thread.
            callback.onWebViewLoaded(getWebViewByNameWithUrl(webViewName, url));
        }
    }

    /**
     * Reuses the stored web view of the given name unless a new one is forced, otherwise creates and loads a new one,
     * and hands the web view to the callback.
     *
     * @param webViewName the name of the web view to create
     * @param url the url to load
     */
    private void prepareWebViewForDisplay(final String webViewName, final URL url, final WebViewManagerShowWebViewCallback callback,
                                          boolean forceNew)
    {
        // A Handler created this way binds to the calling thread's Looper, so the caller must run
        // on a thread that has one, and the callback fires on a later pass of that thread's
        // message loop rather than inline.
        Handler handler = new Handler();
        if (webViewByName.get(webViewName) != null && forceNew == false)
        {
            Runnable webViewCreate = new Runnable() {
                @Override
                public void run()
                {
                    CSAppWebView webView = getWebViewByNameWithUrl(webViewName, url);
                    callback.onWebViewLoaded(webView);
                }
            };

            handler.post(webViewCreate);
        }
        else
        {
            // showImmediate is true, so the callback gets the view from handlePageLoadEvent once
            // the page finishes or errors; the same event stores the new entry under webViewName.
            Runnable webViewCreate = new WebViewAsyncLoadRunnable(webViewByName, viewFactory, webViewName, url, true, callback);
            handler.post(webViewCreate);
        }
    }

    /**
     * Expects an existing entry for the name, which both callers ensure. The shared alternate view
     * always loads the requested URL; a named view loads it only when its current resolved URL
     * differs from the one recorded at load time, and otherwise is returned as it stands.
     */
    private CSAppWebView getWebViewByNameWithUrl(String webViewName, URL url)
    {
        WebViewEntry webViewEntry = webViewByName.get(webViewName);
        Uri parsedUri = Uri.parse(url.toString());
        if (ALTERNATE_WEBVIEW_NAME.equals(webViewName))
        {
            webViewEntry.webView.loadUriWithToken(parsedUri);
        }
        else if (webViewEntry.loadedUrl != null && !webViewEntry.loadedUrl.equals(webViewEntry.webView.getCurrentResolvedURL()))
        {
            webViewEntry.webView.loadUriWithToken(parsedUri);
        }
        return webViewEntry.webView;
    }

    /**
     * Destroys all open web views and stops any active asynchronous loads.
     */
    public void destroy()
    {
        // Cancelling first removes still-queued preload runnables from their handler and cleans up
        // the views they created, before the cached views are cleaned up; map entries themselves
        // are left in place.
        if (preloadTask != null)
        {
            preloadTask.cancel();
        }

        for (Map.Entry<String, WebViewEntry> entry : webViewByName.entrySet())
        {
            WebViewEntry webViewEntry = entry.getValue();
            if (webViewEntry != null && webViewEntry.webView != null)
            {
                Log.i(TAG, String.format("Destroying webview [%s]", entry.getKey()));
                webViewEntry.webView.cleanUp();
            }
        }
    }

    /**
     * Calls all open web views onPause() functions. TODO: Store states for WebViewPage.Values
     */
    public void onPause()
    {
        // Because preloadTask is not cleared, a later call to preloadWebViews after this cancel
        // only logs and does not preload again.
        if (preloadTask != null)
        {
            preloadTask.cancel();
        }

        for (Map.Entry<String, WebViewEntry> entry : webViewByName.entrySet())
        {
            WebViewEntry webViewEntry = entry.getValue();
            if (webViewEntry != null && webViewEntry.webView != null)
            {
                Log.i(TAG, String.format("Pausing webview [%s]", entry.getKey()));
                webViewEntry.webView.onPause();
            }
        }
    }

    /**
     * Calls all open web views onResume() functions. TODO: Restore any state.
     */
    public void onResume()
    {
        // Only resumes cached views; a preload cancelled in onPause is not restarted here.
        for (Map.Entry<String, WebViewEntry> entry : webViewByName.entrySet())
        {
            WebViewEntry webViewEntry = entry.getValue();
            if (webViewEntry != null && webViewEntry.webView != null)
            {
                Log.i(TAG, String.format("Resuming webview [%s]", entry.getKey()));
                webViewEntry.webView.onResume();
            }
        }
    }

    /**
     * loadedUrl is the view's resolved original URL captured when its load finished or failed;
     * isWebViewImmediatelyAvailable and getWebViewByNameWithUrl compare it with the view's current
     * URLs.
     */
    private static class WebViewEntry
    {
        public CSAppWebView webView;
        public String loadedUrl;

        public WebViewEntry(CSAppWebView webView, String loadedUrl)
        {
            this.webView = webView;
            this.loadedUrl = loadedUrl;
        }
    }

    /**
     * Builds and loads one web view, passing itself to createWebView so that page-load events
     * reach handlePageLoadEvent. Preload runs use showImmediate false and no callback; display
     * runs use showImmediate true with the caller's callback.
     */
    private static class WebViewAsyncLoadRunnable implements PreloadCallback, Runnable
    {
        private static final String TAG = LogUtilities.getTag(WebViewAsyncLoadRunnable.class);

        private ConcurrentHashMap<String, WebViewEntry> webViewStorage;
        private String webViewName;
        private URL url;
        private ViewFactory viewFactory;
        private boolean showImmediate;
        private WebViewManagerShowWebViewCallback callback;

        private PreloadCompleteHandler preloadCompleteHandler;
        private CSAppWebView webView;
        /**
         * Checked at each step of run and again in handlePageLoadEvent, so a cancel between steps
         * skips the remaining work and frees the view.
         */
        private AtomicBoolean isCanceled = new AtomicBoolean(false);

        public WebViewAsyncLoadRunnable(ConcurrentHashMap<String, WebViewEntry> webViewStorage, ViewFactory viewFactory,
                                        String webViewName, URL url, boolean showImmediate, WebViewManagerShowWebViewCallback callback)
        {
            this.webViewStorage = webViewStorage;
            this.webViewName = webViewName;
            this.url = url;
            this.viewFactory = viewFactory;
            this.showImmediate = showImmediate;
            this.callback = callback;
            this.webView = null;
        }

        @Override
        public void run()
        {
            // The view is created even when already cancelled, so the final check in run has a
            // view to clean up.
            webView = viewFactory.createWebView(url, this);

            if (isCanceled.get() == false)
            {
                webView.initialize();
            }

            // The view is attached to the content layout before its load starts, including when
            // cancelled; the cast requires the view's context to be an Activity.
            Activity activity = (Activity) webView.getContext();
            ((LinearLayout)activity.findViewById(R.id.content)).addView(webView);

            if (isCanceled.get() == false)
            {
                boolean success = webView.loadUriWithToken(Uri.parse(url.toString()));

                if (!success)
                {
                    Log.e(TAG, String.format("Failed to load webview [%s] with URL [%s]", webViewName, url.toString()));
                }
            }

            // This is checked twice because the previous checks are a convenience.  If canceled is set sometime during the
            // load, then the cleanUp method is called to ensure there is no memory leakage.
            if (isCanceled.get() == true)
            {
                webView.cleanUp();
            }
        }

        public void setPreloadCompleteHandler(PreloadCompleteHandler preloadCompleteHandler)
        {
            this.preloadCompleteHandler = preloadCompleteHandler;
        }

        /**
         * If run has not yet created the view, only the flag is set and the checks in run take
         * over from there.
         */
        public void cancel()
        {
            isCanceled.getAndSet(true);
            if (webView != null)
            {
                webView.cancelLoading();
            }
        }

        /**
         * Kept separate from cancel; the preload task calls cancel and then this to release the
         * view.
         */
        public void cleanUp()
        {
            if (webView != null)
            {
                webView.cleanUp();
            }
        }

        /**
         * Events other than FINISHED or ERROR are ignored while not cancelled. Unregistering
         * before storing keeps later events from the same view from reaching this runnable again.
         */
        @Override
        public void handlePageLoadEvent(EventType event, CSAppWebView view)
        {
            // Once loading has finished or failed, store the view unless the run has been canceled
            if ((event.equals(EventType.FINISHED) || event.equals(EventType.ERROR)) && isCanceled.get() == false)
            {
                // Store the webview in a cache
                WebViewEntry webViewEntry = new WebViewEntry(view, view.getResolvedOriginalUrl());
                view.unregisterPreloadCallback(this);

                // A finished load replaces any entry already stored under the same name.
                webViewStorage.put(webViewName, webViewEntry);

                // Only display loads set showImmediate, so preload loads just fill the cache.
                if (showImmediate == true && callback != null)
                {
                    // Call back to the view manager to show this asset
                    callback.onWebViewLoaded(view);
                }
                Log.i(TAG, String.format("Preload of URL [%s] complete, status = [%s]", url, event.toString()));
            }
            else if (isCanceled.get() == true && view != null)
            {
                Log.i(TAG, "Destroying canceled preloaded webview");
                view.cleanUp();
            }

            // Once loading has finished or failed, the preload task drops this runnable.
            if (this.preloadCompleteHandler != null && (event.equals(EventType.FINISHED) || event.equals(EventType.ERROR)))
            {
                // The handler is set only for preload runs, and it is notified even when cancelled
                // so the task stops tracking this runnable.
                this.preloadCompleteHandler.onPreloadComplete(this);
            }
        }
    }

    /**
     * Groups the manager's collaborators and its shared map so the preload task can reach them
     * without holding the manager.
     */
    private static class WebViewPreloadTaskParams
    {
        private ConnectivityChecker connectivityChecker;
        private ResourceManager resourceManager;
        private ConcurrentHashMap<String, WebViewEntry> webViewByName;
        private ViewFactory viewFactory;

        public WebViewPreloadTaskParams(ConnectivityChecker connectivityChecker, ResourceManager resourceManager,
                                        ConcurrentHashMap<String, WebViewEntry> webViewByName, ViewFactory viewFactory)
        {
            this.connectivityChecker = connectivityChecker;
            this.resourceManager = resourceManager;
            this.webViewByName = webViewByName;
            this.viewFactory = viewFactory;
        }
    }

    /**
     * Checks connectivity in doInBackground, then posts the page loads from onPostExecute and
     * tracks the runnables still in flight so cancel can reach them.
     */
    private static class WebViewPreloadTask extends AsyncTask<Void, Void, Boolean> implements PreloadCompleteHandler
    {
        private static final int PRELOAD_WAIT_INCREMENT_MS = 1000;
        /**
         * Static, so all preload tasks share one Handler, bound to the Looper of the thread that
         * first initialises this class.
         */
        private static Handler handler = new Handler();

        private WebViewPreloadTaskParams params;
        private Set<WebViewAsyncLoadRunnable> preloadRunnables = new HashSet<>();

        private boolean isCanceled = false;

        public WebViewPreloadTask(WebViewPreloadTaskParams params)
        {
            this.params = params;
        }

        /**
         * An overload distinct from AsyncTask.cancel(boolean), so it does not stop doInBackground;
         * the flag keeps onPostExecute from posting further loads, while queued runnables are
         * removed, running ones cancelled, and their views cleaned up.
         */
        protected void cancel()
        {
            isCanceled = true;
            for (WebViewAsyncLoadRunnable activeRunnable : preloadRunnables)
            {
                handler.removeCallbacks(activeRunnable);
                activeRunnable.cancel();
                activeRunnable.cleanUp();
            }
            preloadRunnables.clear();
        }

        /**
         * Checks on a background thread whether the network is usable for preloading
         */
        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // Preloading runs only on Wi-Fi that is not a walled-garden connection.
            return params.connectivityChecker.isWifiEnabled() && !params.connectivityChecker.isWalledGardenConnection();
        }

        /**
         * Starts preloading every web view page on the UI thread
         * @param isNetworkValid result of #doInBackground
         */
        @Override
        protected void onPostExecute(Boolean isNetworkValid)
        {
            if (isNetworkValid)
            {
                for (WebViewPage webViewSettings : WebViewPage.values())
                {
                    try
                    {
                        // Checked for each page, so after a cancel no further runnables are
                        // created.
                        if (isCanceled == false)
                        {
                            String webViewName = webViewSettings.getName();
                            // A MalformedURLException here skips only this page; the loop
                            // continues with the rest.
                            URL url = params.resourceManager.getUrl(webViewName, false);
                            WebViewAsyncLoadRunnable preloadRunnable = new WebViewAsyncLoadRunnable(
                                    params.webViewByName, params.viewFactory, webViewName, url, false, null);
                            preloadRunnable.setPreloadCompleteHandler(this);
                            Log.i(TAG, String.format("Preloading url [%s] for view [%s]", url, webViewName));
                            // A zero delay still queues the runnable, so views are built in later
                            // passes of the handler's message loop rather than inside this loop.
                            handler.postDelayed(preloadRunnable, 0);
                            preloadRunnables.add(preloadRunnable);
                        }
                    }
                    catch (MalformedURLException e)
                    {
                        Log.e(TAG, String.format("Failed to load webview [%s]", webViewSettings.getName()));
                    }
                }
            }
        }

        @Override
        public void onPreloadComplete(WebViewAsyncLoadRunnable webViewAsyncLoadRunnable)
        {
            // Dropping completed runnables means a later cancel no longer cleans up views whose
            // loads already ended and whose entries now live in the cache.
            preloadRunnables.remove(webViewAsyncLoadRunnable);
        }
    }

    /**
     * Lets a load runnable report completion back to the preload task that created it.
     */
    private interface PreloadCompleteHandler
    {
        void onPreloadComplete(WebViewAsyncLoadRunnable webViewAsyncLoadRunnable);
    }
}
