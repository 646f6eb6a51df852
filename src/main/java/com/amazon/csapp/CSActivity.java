/*
 * Main activity: it builds a Dagger object graph, injects its fields and wires the header bar
 * search, side navigation menu and account-change receiver before asking ViewManager for the first
 * page. A loader fetches cookies off the main thread; when it finishes, the cookies go to
 * CustomerCookieManager and ViewManager starts preloading. Lifecycle callbacks forward to
 * ActivityStateSubject, the current view and MetricEventManager. Account notifications only set a
 * flag, which onResume consumes to show a restart-or-quit dialog. onDestroy detaches the listeners
 * and receiver registered in onCreate.
 */
package com.amazon.csapp;

import amazon.widget.AutoCompleteSearchView;
import amazon.widget.HeaderActionBar;
import amazon.widget.NavigationPane;
import amazon.widget.SidePanel;
import amazon.widget.SidePanelLayout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.amazon.android.webkit.AmazonCacheManager;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.csapp.acos.identity.AccountNotificationListener;
import com.amazon.csapp.acos.identity.AccountNotificationReceiver;
import com.amazon.csapp.acos.identity.CookieTokenPopulater;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.history.ViewHistory;
import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler;
import com.amazon.csapp.core.resources.MarketplaceResource;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.settings.CSAppSharedPreferences;
import com.amazon.csapp.core.state.ActivityStateSubject;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.customviews.CSAppSearchResultsView;
import com.amazon.csapp.customviews.ViewFactory;
import com.amazon.csapp.dagger.CSActivityModule;
import com.amazon.csapp.dagger.CoreModule;
import com.amazon.csapp.domain.WebViewPage;
import com.amazon.csapp.search.HeaderBarSearchListener;
import com.amazon.csapp.web.CustomerCookieManager;

import dagger.ObjectGraph;

import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

/**
 * Main application activity.
 */
public class CSActivity extends Activity implements LoaderManager.LoaderCallbacks<String[]>, AccountNotificationListener {

    private static final String TAG = LogUtilities.getTag(CSActivity.class);

    /**
     * Injected fields are package-visible and non-final so the injection adapter can assign them;
     * they are null until objectGraph.inject(this) runs in onCreate.
     */
    @Inject
    AccountNotificationReceiver acctReceiver;
    @Inject
    ActivityStateSubject stateChangeSubject;
    @Inject
    AmazonAccountManager accountManager;
    @Inject
    KindleConnect kindleConnect;
    @Inject
    KindleConnectEventHandler kindleConnectEventHandler;
    @Inject
    MetricEventManager metricEventManager;
    @Inject
    ViewHistory history;
    @Inject
    ViewManager viewManager;
    @Inject
    ViewFactory viewFactory;
    @Inject
    ResourceManager resourceManager;
    @Inject
    ConnectivityChecker connectivityChecker;
    @Inject
    HeaderBarSearchListener.Factory searchListenerFactory;
    @Inject
    CSAppSearchResultsView.Factory searchResultsViewFactory;
    @Inject
    CustomerCookieManager customerCookieManager;

    /**
     * Created in onCreate and registered on the search view, header bar and view history at once;
     * onDestroy detaches it from those again.
     */
    private HeaderBarSearchListener headerBarSearchListener;
    private SidePanelLayout mainLayout;
    private SidePanelListener csAppSidePanelListener;
    /**
     * Pending file-chooser callback set by setUploadMessage; onActivityResult answers it with the
     * chosen Uri or null and then clears it.
     */
    private AmazonValueCallback<Uri> uploadMessage;

    /**
     * Set from account notifications and cleared in onResume, so the account-changed dialog is
     * only shown while the activity is being resumed.
     */
    private boolean accountHasChanged = false;

    /**
     * Path joined to the feedback URL's scheme and authority to form the app cache manifest URL.
     */
    private String feedbackManifest = "/api/manifest/feedbackbeta.manifest";

    /**
     * Request code for file-chooser results; onActivityResult tells it apart from the two
     * add-account codes below.
     */
    static public final int FILECHOOSER_RESULTCODE = 3;

    protected static final int ADD_ACCOUNT_FOR_FEEDBACK = 1;
    protected static final int ADD_ACCOUNT_FOR_CCS = 2;

    /**
     * Stores the callback that the next FILECHOOSER_RESULTCODE result will answer; a later call
     * replaces one not yet answered.
     */
    public void setUploadMessage(AmazonValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "CSActivity (" + hashCode() + ") onCreate. Is there any saved instance state? "
                        + (savedInstanceState != null));
        // Passes null instead of savedInstanceState, so the superclass starts as if nothing had
        // been saved; the page is instead set up from the intent at the end of this method.
        super.onCreate(null);

        CSAppSharedPreferences.init(CSActivity.this);

        // objectGraph.inject() injects @Inject fields declared by CSActivity.
        ObjectGraph objectGraph = ObjectGraph.create(new CSActivityModule(this), new CoreModule(this));
        objectGraph.inject(this);
        // Loader id 0 with this activity as callbacks: onCreateLoader builds a CookieLoader, and
        // onLoadFinished hands the cookies to customerCookieManager and starts the preload.
        getLoaderManager().initLoader(0, null, this);

        Log.d(TAG, "Initializing Service Objects");
        // The permission argument restricts which broadcasters can reach the receiver; the
        // receiver then calls the onAccount methods below through the listener added next.
        registerReceiver(acctReceiver, acctReceiver.getIntentFilter(),
                "com.amazon.dcp.sso.permission.account.changed", null);
        acctReceiver.addListener(this);

        // The layout must be set before any findViewById call, and initializeMenu reads
        // mainLayout, so it has to follow this assignment.
        setContentView(R.layout.main);
        mainLayout = (SidePanelLayout)findViewById(R.id.main_layout);
        final HeaderActionBar headerBar = (HeaderActionBar)findViewById(R.id.TitleBox);
        headerBar.setOnHeaderActionBarClickListener(new HeaderActionBarClickListener(viewManager));
        initializeMenu();

        final AutoCompleteSearchView searchView = headerBar.getAutoCompleteSearchView();

        // One listener object serves all five registrations below, so suggestions, queries, typed
        // text, search state and history changes all reach the same search state.
        headerBarSearchListener =
            searchListenerFactory.create(headerBar, searchResultsViewFactory.create(viewManager));
        searchView.setSearchSuggestionProvider(headerBarSearchListener);
        searchView.addQueryListener(headerBarSearchListener);
        searchView.addTextChangedListener(headerBarSearchListener);
        headerBar.addOnSearchStateChangeListener(headerBarSearchListener);
        history.addHistoryListener(headerBarSearchListener);

        // Use 1 character threshold for autocompletion
        for (int i = 0; i < searchView.getChildCount(); i++) {
            View child = searchView.getChildAt(i);
            // Only the first AutoCompleteTextView among the direct children gets threshold 1, so
            // suggestions start after one typed character; if there is none, the default threshold
            // stays.
            if (child instanceof AutoCompleteTextView) {
                ((AutoCompleteTextView)child).setThreshold(1);
                break;
            }
        }

        // Started on every onCreate; a malformed feedback URL only logs a warning and does not
        // stop startup.
        updateFeedbackAppCache();

        // Runs after menu and search wiring with the launching intent; onNewIntent repeats this
        // for intents delivered later.
        viewManager.setUpInitialPage(getIntent());
    }

    /**
     * Initializes the NavigationMenu with appropriate visibility and sets listeners for SidePanel/NavigationPane
     */
    private void initializeMenu() {
        SidePanel leftPanel = mainLayout.getLeftPanel();
        final NavigationPane navPane = (NavigationPane)leftPanel.getContent();
        csAppSidePanelListener = new SidePanelListener();
        leftPanel.addListener(csAppSidePanelListener);

        // The assist menu is set only when showKindleConnect returns true; otherwise the pane's
        // menu is left unchanged.
        if (kindleConnect.showKindleConnect()) {
            navPane.setMenu(R.menu.menu_amazonassist);
        }

        NavigationMenuItemClickListener navMenuListener = new NavigationMenuItemClickListener(viewManager);
        navPane.setOnNavigationMenuItemClickListener(navMenuListener);
    }

    /**
     * Destroys the NavigationMenu data and removes listeners from SidePanel/NavigationPane
     */
    private void destroyMenu() {
        // The null checks let this run even when the left panel or its content is missing.
        SidePanel leftPanel = mainLayout.getLeftPanel();
        if (leftPanel != null) {
            leftPanel.removeListener(csAppSidePanelListener);
            csAppSidePanelListener = null;

            NavigationPane navPane = (NavigationPane)leftPanel.getContent();
            if (navPane != null) {
                navPane.setOnNavigationMenuItemClickListener(null);
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        Log.i(TAG, "CSActivity (" + hashCode() + ") onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent, so restart() relaunches with the latest
        // one rather than the first.
        setIntent(intent);

        viewManager.setUpInitialPage(intent);
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "CSActivity (" + hashCode() + ") onStop");
        super.onStop();
        // Listeners hear of the stop after the superclass call, while onStart notifies them before
        // calling super.
        stateChangeSubject.notifyListenersOfStop();

        // The current view may be null before the first page exists; it is deactivated while
        // hidden and activated again in onStart.
        if (viewManager.getCurrentView() != null) {
            viewManager.getCurrentView().deactivateView();
        }
        metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.APP_STOP, null);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "CSActivity (" + hashCode() + ") onStart");
        stateChangeSubject.notifyListenersOfStart();
        super.onStart();

        if (viewManager.getCurrentView() != null) {
            viewManager.getCurrentView().activateView();
        }
        metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.APP_START, null);

    }

    @Override
    protected void onResume() {
        Log.i(TAG, "CSActivity (" + hashCode() + ") onResume");
        super.onResume();

        // The flag is cleared before the dialog is built, so a second resume does not show a
        // second dialog for the same change.
        if (accountHasChanged) {
            accountHasChanged = false;
            showAccountChangedDialog();
        }

        stateChangeSubject.notifyListenersOfResume();
        metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.APP_RESUME, null);

        // ViewManager is resumed first, then asked to recover the initial page.
        viewManager.onResume();
        viewManager.recoverInitialPage();

    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "CSActivity (" + hashCode() + ") onRestart");
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "CSActivity (" + hashCode() + ") onDestroy. isFinishing: " + isFinishing());
        // Unlike the other lifecycle methods, each injected field is null-checked here, so
        // teardown can proceed even if injection never completed.
        if (acctReceiver != null) {
            // Undoes the two registrations from onCreate for the account receiver.
            acctReceiver.removeListener(this);
            unregisterReceiver(acctReceiver);
        }

        // Detaches the shared search listener so the header bar and search view no longer hold it.
        HeaderActionBar headerBar = (HeaderActionBar)findViewById(R.id.TitleBox);
        if (headerBar != null) {
            headerBar.setOnHeaderActionBarClickListener(null);
            headerBar.removeOnSearchStateChangeListener(headerBarSearchListener);
            final AutoCompleteSearchView searchView = headerBar.getAutoCompleteSearchView();
            if (searchView != null) {
                searchView.removeOnTextListener(headerBarSearchListener);
                searchView.removeTextChangedListener(headerBarSearchListener);
            }
        }

        if (history != null) {
            history.removeHistoryListener(headerBarSearchListener);
        }

        destroyMenu();

        if (viewManager != null) {
            viewManager.cleanUp();
        }

        if (stateChangeSubject != null) {
            stateChangeSubject.notifyListenersOfDestroy();
        }

        if (metricEventManager != null) {
            metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.APP_DESTROY, null);
        }

        // The superclass call comes last, after every listener has been detached and the destroy
        // event recorded.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "CSActivity (" + hashCode() + ") onPause");
        super.onPause();
        stateChangeSubject.notifyListenersOfPause();

        viewManager.onPause();
        metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.APP_PAUSE, null);
    }

    @Override
    public void finish() {
        Log.d(TAG, "CSActivity (" + hashCode() + ") finish() called.");
        super.finish();
    }

    @Override
    public boolean onSearchRequested() {
        // Opens search with no initial query and no app data, not as a global search; returning
        // true marks the request handled.
        startSearch(null, false, null, false);
        return true;
    }

    @Override
    public void onAccountAdded() {
        // All four account events take this same path.
        handleAccountRegistrationChange();
    }

    @Override
    public void onAccountRemoved() {
        handleAccountRegistrationChange();
    }

    @Override
    public void onAccountSessionUserChanged() {
        handleAccountRegistrationChange();
    }

    @Override
    public void onAccountCORPFMChanged() {
        handleAccountRegistrationChange();
    }

    /**
     * Clears cached search results and flags the account change so that it is handled on the next resume.
     * */
    public void handleAccountRegistrationChange() {
        // Ignored while finishing, so an activity already closing neither clears cached results
        // nor sets the flag.
        if (!isFinishing()) {
            Log.d(TAG, "CSActivity : Processing account registration change.");

            ((CSApp)getApplicationContext()).clearCachedSearchResults();
            // Handling is deferred to onResume; if the activity is already resumed, the dialog
            // waits until the next resume.
            accountHasChanged = true;
        }
    }

    /**
     * Shows an alert dialog to inform the user that the account has changed.
     * The user can then either restart or quit the app.
     */
    private void showAccountChangedDialog() {
        final View layout = LayoutInflater.from(CSActivity.this).inflate(R.layout.account_changed_dialog, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back cannot dismiss it; the user must pick restart or quit.
        builder.setView(layout).setCancelable(false);

        final AlertDialog dialog = builder.create();

        final Button restartButton = (Button)layout.findViewById(R.id.restart);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                // Restarting finishes this activity and starts its current intent again, so the
                // new instance runs onCreate and builds a fresh object graph.
                restart();
            }
        });

        final Button quitButton = (Button)layout.findViewById(R.id.quit);
        quitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    private void restart(Intent intent) {
        finish();
        startActivity(intent);
    }

    private void restart() {
        Intent intent = getIntent();
        restart(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnval = false;

        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    try {
                        // goBack signals that in-app history is used up by throwing
                        // IllegalStateException; only then is back passed to the superclass.
                        viewManager.goBack();
                        returnval = true;
                    } catch (IllegalStateException e) {
                        Log.i(TAG, "No backwards navigation possible within the app, letting system handle the event");
                        returnval = super.onKeyDown(keyCode, event);
                    }
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    final HeaderActionBar headerBar = (HeaderActionBar)findViewById(R.id.TitleBox);
                    // The search key expands the header bar search and empties its query instead
                    // of going through onSearchRequested.
                    headerBar.setSearchState(HeaderActionBar.SearchState.EXPANDED);
                    headerBar.getAutoCompleteSearchView().setQueryText("");
                    returnval = true;
                    break;
                default:
                    returnval = super.onKeyDown(keyCode, event);
                    break;
            }
        } else {
            // Non-down events and other keys fall through to the default handling.
            returnval = super.onKeyDown(keyCode, event);
        }

        return returnval;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "Received Activity Result. ResultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);

        // Both add-account codes are handled alike for any resultCode: the view is activated only
        // if an account now exists and a current view is present.
        if (requestCode == ADD_ACCOUNT_FOR_FEEDBACK || requestCode == ADD_ACCOUNT_FOR_CCS) {
            // on any result, check for device registration and activate the view if registered
            if (accountManager.getAmazonAccount() != null && viewManager.getCurrentView() != null) {
                viewManager.getCurrentView().activateView();
                Log.i(TAG, "Device registered.");
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE && uploadMessage != null) {
            // The callback gets the returned data Uri only for RESULT_OK with an intent; a cancel
            // or a missing intent sends null, and the callback is cleared so this path answers it
            // at most once.
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @Override
    public Loader<String[]> onCreateLoader(final int id, Bundle args) {
        // The id and args are ignored; this class starts only the one loader, id 0, from onCreate.
        return new CookieLoader(this, resourceManager, accountManager);
    }

    @Override
    public void onLoadFinished(final android.content.Loader<String[]> loader, final String[] cookies) {
        // Preloading starts only after the cookies have been given to the cookie manager.
        customerCookieManager.init(cookies);
        viewManager.startPreload();
    }

    /**
     * Nothing to release: the cookies were already passed on in onLoadFinished.
     */
    @Override
    public void onLoaderReset(final Loader<String[]> loader) {
    }

    /**
     * Used to update the contents of the feedback webView Application cache,
     * reloading the latest assets should they have changed.
     */
    public void updateFeedbackAppCache() {
        try {
            URL feedbackURL = resourceManager.getUrl(WebViewPage.FEEDBACK.getName(), false);
            String feedbackUrl = feedbackURL.toString();
            String feedbackManifestUrl = new Uri.Builder().scheme(feedbackURL.getProtocol())
                    .encodedAuthority(feedbackURL.getAuthority()).encodedPath(feedbackManifest).build().toString();

            // The callback only logs status, size, progress and errors; nothing else in this class
            // reads the outcome.
            AmazonCacheManager.UpdateAppCacheCallback appCacheCallback = new MyAppCacheCallback();
            AmazonWebKitFactories.getDefaultFactory().getCacheManager()
                    .updateAppCache(feedbackUrl, feedbackManifestUrl, appCacheCallback);
        } catch (MalformedURLException e) {
            Log.w(TAG, "Invalid Feedback URL, update app cache failed");
        }
    }

    /**
     * Static, so the pending cache update holds no reference to the activity.
     */
    private static class MyAppCacheCallback implements AmazonCacheManager.UpdateAppCacheCallback {

        @Override
        public void onCompleted(AmazonCacheManager.AppCacheStatus status, String[] resources, long size) {
            // Statuses not listed fall to the default branch, and the size is logged in every
            // case.
            switch (status) {
                case NO_UPDATE:
                    Log.d(TAG, "App Cache loaded, no update");
                    break;
                case UPDATED:
                    Log.d(TAG, "A newer version of the cache downloaded and got loaded successfull");
                    break;
                case CACHED:
                    Log.d(TAG, "App cache got downloaded for the first time");
                    break;
                default:
                    break;
            }

            Log.d(TAG, "The size of the cache is: " + size);
        }

        @Override
        public void onError(String error) {
            Log.i(TAG, "UpdateAppCache() failed: " + error);
        }

        @Override
        public void onProgress(String url, int total, int numComplete) {
            Log.d(TAG, "Asset: " + url + " is currently being downloaded");
        }
    }

    /**
     * Loads cookies for web request in background
     */
    private static class CookieLoader extends AsyncTaskLoader<String[]> {

        private ResourceManager resourceManager;
        private AmazonAccountManager accountManager;
        /**
         * Makes onStartLoading start a load only the first time for this loader instance; later
         * starts begin no new load.
         */
        private boolean alreadyLoaded = false;

        /**
         * A static class with its own references so it does not hold the activity; the Loader base
         * keeps the application context, which getContext returns.
         */
        public CookieLoader(final Context context,
                final ResourceManager resourceManager,
                final AmazonAccountManager accountManager) {
            super(context);
            this.resourceManager = resourceManager;
            this.accountManager = accountManager;
        }

        @Override
        public void onStartLoading() {
            if (!alreadyLoaded) {
                Log.d(TAG, "Starting cookie load");
                forceLoad();
                alreadyLoaded = true;
            }
        }

        @Override
        public String[] loadInBackground() {
            // Runs on a background thread; cookies are fetched for the host read from the
            // marketplace's default website resource.
            CookieTokenPopulater cookiePopulater = new CookieTokenPopulater(
                    getContext(),
                    resourceManager.getString(MarketplaceResource.DEFAULT_WEBSITE_HOST),
                    accountManager);
            String[] allCookies = cookiePopulater.getCookies();
            accountManager.getAmazonAccount();
            return allCookies;
        }
    }
}
