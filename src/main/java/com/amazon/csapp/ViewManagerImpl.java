/*
 * Controls which help page an activity shows in its content area and keeps a back history of those
 * pages. Pages are CSViews of three kinds: plain native views added to a LinearLayout, native
 * fragments attached through the FragmentManager, and web views that WebViewManager loads and
 * hands back through ShowWebViewCallback. setUpInitialPage turns an incoming Intent into a first
 * page. Every later switch ends in switchView, which tears down the current page and shows the new
 * one; switchToView also pushes the new page onto ViewHistory. goBack first steps back inside a
 * web view and then through that history. An intent that needs the network while there is none
 * waits in noWifiNewIntent until recoverInitialPage or the connectivity dialog's cancel handler
 * retries it.
 */
package com.amazon.csapp;

import amazon.widget.HeaderActionBar;
import amazon.widget.SidePanel;
import amazon.widget.SidePanelLayout;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.connectivity.NoConnectionException;
import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.core.demo.CSAppDemoManager;
import com.amazon.csapp.core.demo.DemoModeException;
import com.amazon.csapp.core.history.ViewHistory;
import com.amazon.csapp.core.intent.DefaultIntentData;
import com.amazon.csapp.core.intent.IntentData;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.customviews.CSAppLandingFragment;
import com.amazon.csapp.customviews.CSAppNativeActionListView;
import com.amazon.csapp.customviews.CSAppNativeView;
import com.amazon.csapp.customviews.CSAppSearchResultsView;
import com.amazon.csapp.customviews.CSAppSettingsFragment;
import com.amazon.csapp.customviews.CSAppWebView;
import com.amazon.csapp.customviews.DialogManager;
import com.amazon.csapp.customviews.ViewFactory;
import com.amazon.csapp.domain.NativeActionListPage;
import com.amazon.csapp.domain.NativeFragmentPage;
import com.amazon.csapp.domain.NativeHelpPage;
import com.amazon.csapp.domain.WebViewPage;
import com.amazon.csapp.intent.IntentDataFactory;
import com.amazon.csapp.intent.SearchIntentData;
import com.amazon.csapp.search.QueryChangeListener;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A second instance would hold its own WebViewManager, DialogManager, search view and listener
 * list, because all of these live in instance fields.
 */
@Singleton
public class ViewManagerImpl implements ViewManager {
    private static final String TAG = LogUtilities.getTag(ViewManager.class);

    /**
     * Query parameter added to contact-us and feedback URLs to carry the ISSUE_SELECTION metadata
     * value; see createInitialWebView.
     */
    private static final String INITIAL_ISSUE_QUERY_PARAM = "initialIssue";
    /**
     * Compared case-insensitively with the intent target. A match opens the landing view with its
     * connect flag set, instead of a web page.
     */
    private static final String KINDLE_CONNECT_INTENT = "KindleConnect";

    /**
     * Built in the constructor rather than injected. It shares the injected ViewFactory,
     * ResourceManager and ConnectivityChecker, and cleanUp destroys it.
     */
    private final WebViewManager webViewManager;
    private final DialogManager dialogManager;
    private final Activity activity;
    private final CSAppDemoManager demoManager;
    private final ResourceManager resourceManager;
    private final ViewHistory history;
    private final ConnectivityChecker connectivityChecker;
    private final IntentDataFactory intentDataFactory;
    private final CSAppLandingFragment.Factory landingViewFactory;
    private final CSAppNativeActionListView.Factory actionListViewFactory;
    private final CSAppSettingsFragment.Factory settingsFactory;
    private final CSAppNativeView.Factory nativeViewFactory;
    private final CSAppSearchResultsView.Factory searchResultsFactory;
    private final HomeworkAssignmentManager hwManager;
    private final MetricEventManager metricEventManager;

    /**
     * Intent whose page needed a connection that was missing. It is set only in setUpInitialPage's
     * offline branch, and cleared when a new intent arrives or the connectivity dialog is
     * cancelled.
     */
    private Intent noWifiNewIntent;
    /**
     * Created and registered on the side panel on the first setUpInitialPage call only. The null
     * check there keeps later calls from adding duplicate listeners.
     */
    private MenuPanelListener menuListener = null;

    // Lazily constructed.
    private CSAppSearchResultsView searchResultsView = null;

    /**
     * Notified from getSearchResultsView whenever an intent supplies a non-empty query; cleanUp
     * empties it.
     */
    private final List<QueryChangeListener> queryChangeListeners = new ArrayList<>();

    @Inject
    public ViewManagerImpl(Activity activity,
                           ConnectivityChecker connectivityChecker,
                           CSAppDemoManager demoManager,
                           ResourceManager resourceManager,
                           ViewFactory viewFactory,
                           ViewHistory history,
                           IntentDataFactory intentDataFactory,
                           CSAppLandingFragment.Factory landingViewFactory,
                           CSAppNativeActionListView.Factory actionListViewFactory,
                           CSAppSettingsFragment.Factory settingsFactory,
                           CSAppSearchResultsView.Factory searchResultsFactory,
                           CSAppNativeView.Factory nativeViewFactory,
                           MetricEventManager metricEventManager,
                           HomeworkAssignmentManager hwManager) {
        this.activity = activity;
        this.connectivityChecker = connectivityChecker;
        this.demoManager = demoManager;
        this.intentDataFactory = intentDataFactory;
        this.resourceManager = resourceManager;
        this.history = history;
        this.landingViewFactory = landingViewFactory;
        this.actionListViewFactory = actionListViewFactory;
        this.settingsFactory = settingsFactory;
        this.searchResultsFactory = searchResultsFactory;
        this.nativeViewFactory = nativeViewFactory;
        this.metricEventManager = metricEventManager;
        this.hwManager = hwManager;

        webViewManager = new WebViewManager(viewFactory, resourceManager, connectivityChecker);
        dialogManager = new DialogManager(activity, null);
    }

    /**
     * Asks WebViewManager to load its web views before any page requests one.
     */
    @Override
    public void startPreload() {
        webViewManager.preloadWebViews();
    }

    /**
     * Checks run in a fixed order: help pages, action list pages, the landing page, then settings,
     * and the first match wins. Any other name yields null, which switchToResource turns into
     * NotFoundException and switchToView ignores.
     */
    private CSView createNativeView(String viewName) {
        return isNativeHelpPage(viewName) ? createNativeHelpView(NativeHelpPage.byName(viewName))
            : isNativeListPage(viewName) ? createNativeActionListView(NativeActionListPage.byName(viewName))
            : isLandingPage(viewName) ? createLandingView(false)
            : isSettingsPage(viewName) ? createSettingsFragment()
            : null;
    }

    /**
     * Returns null instead of throwing when the page's layout resource cannot be found, so callers
     * must handle a missing view.
     */
    private CSView createNativeHelpView(NativeHelpPage page) {
        int layoutId;
        CSAppNativeView view = null;

        try {
            layoutId = resourceManager.getLayoutId(page.getLayoutResourceName());
            view = nativeViewFactory.create(page, layoutId);
        } catch (android.content.res.Resources.NotFoundException e) {
            Log.e(TAG, "No layout found for page " + page.getName());
        }

        return view;
    }

    private CSView createNativeActionListView(NativeActionListPage page) {
        return actionListViewFactory.create(page, this);
    }

    /**
     * The flag is true only for the connect intent handled in setUpInitialPage; every other path
     * passes false.
     */
    private CSView createLandingView(boolean launchKindleConnect) {
        return landingViewFactory.create(this, launchKindleConnect);
    }

    private CSView createSettingsFragment() {
        return settingsFactory.create();
    }

    /**
     * Uses the same four tests as createNativeView. A true result means createNativeView will
     * build something, though the help view can still come back null.
     */
    private boolean isNativePage(String target) {
        return isNativeHelpPage(target) || isNativeListPage(target) || isLandingPage(target) || isSettingsPage(target);
    }

    /**
     * Checks to see this view corresponds to a native help page resource
     *
     * @param viewName name of the URL to check if this is a native page for
     * @return true if viewName corresponds to a native page, false otherwise
     */
    private boolean isNativeHelpPage(String viewName) {
        return NativeHelpPage.byName(viewName) != null;
    }

    /**
     * Checks to see this view corresponds to a native list resource
     *
     * @param viewName name of the URL to check if this is a native page for
     * @return true if viewName corresponds to a list page, false otherwise
     */
    private boolean isNativeListPage(String viewName) {
        return NativeActionListPage.byName(viewName) != null;
    }

    /**
     * Checks to see this view corresponds to the landing page
     *
     * @param viewName name of the URL to check if this is a native page for
     * @return true if viewName corresponds to the landing page, false otherwise
     */
    private boolean isLandingPage(String viewName) {
        return "AppLandingPage".equals(viewName);
    }

    /**
     * Checks to see this view corresponds to the settings page
     *
     * @param viewName name of the URL to check if this is a native page for
     * @return true if viewName corresponds to the settings page, false otherwise
     */
    private boolean isSettingsPage(String viewName) {
        return NativeFragmentPage.SETTINGS_PAGE.getName().equals(viewName);
    }

    /**
     * The landing page, compared case-insensitively, is the only target loaded offline; every
     * other target, help node ids included, must resolve to an online URL. For example, an unknown
     * target makes getLandingPage return null, so the offline landing page is used instead. If
     * that also fails, the empty string is returned, and createInitialWebView cannot turn it into
     * a URL.
     */
    private String getFAQLandingPage(final String target) {
        boolean loadingOnlinePage = !"AppLandingPage".equalsIgnoreCase(target);
        URL myUrl = getLandingPage(target, !loadingOnlinePage);

        // If the target page resolves to a URL that doesn't exist, use the default landing page.
        if (myUrl == null) {
            myUrl = getLandingPage("AppLandingPage", true);
        }

        return myUrl == null ? "" : myUrl.toString();
    }

    /**
     * Return a landing/faq page URL.
     * @param target resource name or help node id
     * @param offline whether offline mode
     * @return URL object or null
     */
    private URL getLandingPage(final String target, final boolean offline) {
        // A numeric target is treated as a help node id and swapped for the OnlineHelpRoot
        // resource; any other target is looked up by its own name. The URL becomes null when its
        // scheme does not fit the mode: http while offline, or file while online.
        URL myUrl = null;
        String resourceName = target;
        Long helpNodeId = null;

        try {
            // For target "2048" this gives helpNodeId 2048. Online, the result is the root URL
            // with nodeId=2048 appended as a query parameter.
            helpNodeId = Long.parseLong(target);
            resourceName = "OnlineHelpRoot";
        } catch (NumberFormatException e) {
            // Non-numeric targets are normal here, so this is only a debug log and resourceName
            // keeps the target.
            Log.d(TAG, "Not a help node id", e);
        }

        try {
            myUrl = resourceManager.getUrl(resourceName, offline);

            // contains makes "https" count as http too.
            if ((myUrl.getProtocol().contains("http") && offline) || (myUrl.getProtocol().contains("file")
                    && !offline)) {
                myUrl = null;
            } else if (helpNodeId != null) {
                // If the URL is a help node URL, add the node id string to it
                Uri.Builder uriBuilder = Uri.parse(myUrl.toString()).buildUpon();
                uriBuilder.appendQueryParameter("nodeId", helpNodeId.toString());
                try {
                    myUrl = new URL(uriBuilder.toString());
                } catch (MalformedURLException e) {
                    Log.e(TAG, "Unable to create help node URL");
                    // Load root page.
                    myUrl = resourceManager.getUrl("OnlineHelpPage", offline);
                }
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Unknown URL resource", e);
        } catch (MalformedURLException e) {
            Log.e(TAG, "Resource is not a valid URL", e);
        }

        return myUrl;
    }

    /**
     * A null intent only makes sure the menu listener is registered. Otherwise the intent is
     * parsed and recorded as a metric. History is emptied when a page is already showing and the
     * intent is not the default one. Then one page is chosen: search intents go to a help node or
     * to the search results view, native targets to their native view, and other targets to a web
     * view, which needs a connection. In every non-null case the header title is announced at the
     * end.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void setUpInitialPage(Intent receivedIntent) {
        if (menuListener == null) {
            // The casts and getLeftPanel assume the activity's layout is already set, with
            // R.id.main_layout as a SidePanelLayout.
            SidePanelLayout mainLayout = (SidePanelLayout) activity.findViewById(R.id.main_layout);
            SidePanel panel = mainLayout.getLeftPanel();
            menuListener = new MenuPanelListener(this);
            panel.addListener(menuListener);
        }

        if (receivedIntent != null) {
            // A new intent replaces any intent still waiting for a connection.
            this.noWifiNewIntent = null;

            IntentData newIntentData = intentDataFactory.parseIntent(receivedIntent);
            boolean intentIsSearch = newIntentData instanceof SearchIntentData;

            metricEventManager.recordActivityStartByIntent(newIntentData);

            // If the activity is being reused and the intent is not the default one,
            // clear the view history and remove the views it held.
            if (getCurrentView() != null && !(newIntentData instanceof DefaultIntentData)) {

                // Unwinds history one view at a time. Each fragment is detached without a back
                // stack entry, and each other view is removed from the content layout. An
                // IllegalStateException from history.back ends the loop early, and clear then
                // empties history either way.
                while (history.get() != null) {
                    CSView prevView = history.get();
                    prevView.deactivateView();
                    if (prevView.getViewType() == CSView.ViewType.NATIVE_FRAGMENT) {
                        detachFragment((Fragment) prevView, false);
                    } else {
                        SidePanelLayout mainLayout = (SidePanelLayout) activity.findViewById(R.id.main_layout);
                        LinearLayout cardLayout =(LinearLayout) mainLayout.getMainContent().findViewById(R.id.content);
                        cardLayout.removeView(prevView.getView());
                    }
                    try {
                        history.back();
                    } catch (IllegalStateException e) {
                        break;
                    }
                }
                history.clear();
            }

            boolean webViewSwitched = false;
            if (intentIsSearch) {
                final String target = ((SearchIntentData) newIntentData).getTarget();
                // A target other than "UnifiedSearch" may be a numeric help node id; for "315" the
                // user guide opens at node 315. A non-numeric target, or a missing OnlineHelpRoot
                // URL, falls through to the search results view.
                if (!target.equals("UnifiedSearch")) {
                    try {
                        int helpNodeId = Integer.parseInt(target);
                        switchToUserGuideWebView(helpNodeId);
                        webViewSwitched = true;
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "SearchIntentData target is not a help node: ", e); // not a node id, just continue
                    } catch (MalformedURLException e) {
                        Log.e(TAG, "Unable to switch to User Guide Web View: ", e);
                    }
                }
                if (!webViewSwitched) {
                    // The intent metadata may carry a query in ADDITIONAL_DATA. The search view
                    // receives it, and the query listeners are told about it.
                    CSView searchView = getSearchResultsView(newIntentData.getMetaData());
                    switchToView(searchView);
                }
            } else if (getCurrentView() == null || !(newIntentData instanceof DefaultIntentData)) {
                // A reused activity keeps its current view for the default intent.
                final CSView viewToSwitchTo;

                // Read once here. The dialog's cancel handler below checks again, since the
                // connection may have come back by then.
                boolean connectionIsOn = connectivityChecker.isConnectionEnabled();
                Log.d(TAG, String.format("Intent Target [%s]", newIntentData.getTarget()));

                if (isNativePage(newIntentData.getTarget())
                        || newIntentData.getTarget().equalsIgnoreCase(KINDLE_CONNECT_INTENT)) {
                    // The connect-to-Wi-Fi page is native, but when a connection already exists
                    // its target is loaded as a web page instead. Nothing is switched here because
                    // that web view arrives through the callback.
                    if (NativeActionListPage.CONNECT_TO_WIFI.getName().equals(newIntentData.getTarget())
                            && connectionIsOn) {
                        createInitialWebView(newIntentData.getTarget(), newIntentData.getMetaData());
                        viewToSwitchTo = null;
                    } else if (newIntentData.getTarget().equalsIgnoreCase(KINDLE_CONNECT_INTENT)) {
                        viewToSwitchTo = createLandingView(true);
                    } else {
                        viewToSwitchTo = createNativeView(newIntentData.getTarget());
                    }
                } else {
                    // Web pages reach the screen through ShowWebViewCallback, so there is no view
                    // to switch to at this point.
                    viewToSwitchTo = null;

                    if (connectionIsOn) {
                        createInitialWebView(newIntentData.getTarget(), newIntentData.getMetaData());
                    } else {
                        // Kept so that recoverInitialPage can replay the whole intent once the
                        // connection returns while no page is showing.
                        noWifiNewIntent = receivedIntent;

                        // Cancelling the alert retries the web page if the connection is now up.
                        // Otherwise it shows the offline landing view, so the screen is not left
                        // empty.
                        dialogManager.showConnectivityAlertDialog(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                noWifiNewIntent = null;
                                if (connectivityChecker.isConnectionEnabled()) {
                                    createInitialWebView(newIntentData.getTarget(), newIntentData.getMetaData());
                                } else {
                                    CSView landingPageView = createLandingView(false);
                                    switchToView(landingPageView);
                                }
                            }
                        });
                    }
                }

                if (viewToSwitchTo != null) {
                    switchToView(viewToSwitchTo);
                }
            }

            announceHeaderTitle();
        }
    }

    /**
     * Does nothing unless an intent is waiting, no page is shown yet and the connection is back.
     * The open dialogs, including the connectivity alert, are dismissed first. setUpInitialPage
     * clears noWifiNewIntent as it starts, so the same intent is not replayed again unless it is
     * deferred anew.
     */
    @Override
    public void recoverInitialPage() {
        if (noWifiNewIntent != null
                && getCurrentView() == null
                && connectivityChecker.isConnectionEnabled()) {
            dialogManager.dismissAllDialogs();
            setUpInitialPage(noWifiNewIntent);
        }
    }

    /**
     * Homework assignment URLs are loaded exactly as given; other targets go through
     * getFAQLandingPage. For the contact-us or feedback page with an ISSUE_SELECTION value such as
     * "returns", the URL gains the query parameter initialIssue=returns.
     */
    private void createInitialWebView(final String target, final Map<IntentData.MetadataKey, String> intentMetadata) {
        String landingPageUrl;

        if (hwManager.isHomeworkAssignmentUrl(target)) {
            landingPageUrl = target;
        } else {
            landingPageUrl = getFAQLandingPage(target);
            Uri myUri = Uri.parse(landingPageUrl);
            if ((target.equals(WebViewPage.CONTACT_US.getName()) || target.equals(WebViewPage.FEEDBACK.getName()))
                    && intentMetadata != null && intentMetadata.containsKey(IntentData.MetadataKey.ISSUE_SELECTION)) {
                landingPageUrl = myUri.buildUpon().appendQueryParameter(INITIAL_ISSUE_QUERY_PARAM,
                        intentMetadata.get(IntentData.MetadataKey.ISSUE_SELECTION)).toString();
            }
        }

        URL myUrl;
        try {
            myUrl = new URL(landingPageUrl);
        } catch (MalformedURLException e) {
            Log.e(TAG, "Can't load page, attempted to load malformed URL");
            myUrl = null;
        }

        // A malformed URL, including the empty string from getFAQLandingPage, is only logged, and
        // no page is switched.
        if (myUrl != null) {
            switchToWebView("", myUrl, true);
        }
    }

    /**
     * Shows a spinner and cannot be dismissed by touching outside it. switchToWebView shows it,
     * and ShowWebViewCallback dismisses it once the web view is ready.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog progressBar = new ProgressDialog(activity);
        progressBar.setMessage(activity.getString(R.string.loadingDialogString));
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setCanceledOnTouchOutside(false);
        return progressBar;
    }

    /**
     * Does nothing while the activity is finishing or destroyed. A null view, or the view already
     * on top, only closes the menu, so the same view is never pushed twice in a row. switchView
     * runs before history.add because it reads the top of history as the view being left.
     */
    @Override
    public void switchToView(CSView toView) {
        if (isActivityLive()) {
            CSView currentView = getCurrentView();

            if (toView == null || (currentView != null && currentView == toView)) {
                closeNavigationMenu();
                return;
            }

            switchView(toView);

            history.add(toView);
        }
    }

    /**
     * Native pages are built here; every other name is looked up as an online web page. In demo
     * mode the contact-us and feedback pages are refused, and without a connection every web page
     * is refused. In both cases the current view shows the connectivity alert before the exception
     * is thrown, so a page must already be showing.
     */
    @Override
    public void switchToResource(String viewName) throws DemoModeException, NoConnectionException, Resources.NotFoundException {
        if (isActivityLive()) {
            if (isNativePage(viewName)) {
                CSView toView = createNativeView(viewName);

                if (toView == null) {
                    throw new Resources.NotFoundException("No view found for " + viewName);
                }
                switchToView(toView);
            } else {
                // trim lets names with surrounding spaces still match the two blocked pages.
                if (demoManager.isDemo() && (viewName.trim().equals(WebViewPage.CONTACT_US.getName())
                        || viewName.trim().equals(WebViewPage.FEEDBACK.getName()))) {
                    getCurrentView().showConnectivityAlertDialog();
                    throw new DemoModeException();
                }

                if (!connectivityChecker.isConnectionEnabled()) {
                    getCurrentView().showConnectivityAlertDialog();
                    throw new NoConnectionException();
                } else {
                    URL toUrl;

                    try {
                        toUrl = resourceManager.getUrl(viewName, false);
                    } catch (Resources.NotFoundException e) {
                        Log.e(TAG, "Attempted to switch to " + viewName + " but failed (could not be found).", e);
                        throw e;
                    } catch (MalformedURLException e) {
                        Log.e(TAG, "Attempted to switch to " + viewName + " but failed (URL was malformed).", e);
                        // A malformed resource URL reaches callers as NotFoundException. Besides
                        // the two mode exceptions, they only need to handle this one failure type.
                        throw new Resources.NotFoundException("Resource " + viewName + " is not a valid URL");
                    }

                    switchToWebView(viewName, toUrl, true);
                }
            }
        }
    }

    /**
     * Leaves the current page and then shows toView; updating history is left to the caller. Plain
     * views are removed from the content layout and fragments are detached with a back stack
     * entry. Web views are left for cleanUpAttachedWebView, which removes every web view child.
     */
    private void switchView(CSView toView) {
        if (toView != null) {
            SidePanelLayout mainLayout = (SidePanelLayout) activity.findViewById(R.id.main_layout);
            LinearLayout cardLayout = (LinearLayout) mainLayout.getMainContent().findViewById(R.id.content);

            CSView currentView = getCurrentView();
            if (currentView != null) {
                currentView.deactivateView();
                if (currentView.getViewType() != CSView.ViewType.NATIVE_FRAGMENT) {
                    // Web views are removed by cleanUpAttachedWebView below.
                    if (!(currentView instanceof CSAppWebView)) {
                        cardLayout.removeView(currentView.getView());
                    }
                } else {
                    detachFragment((Fragment) currentView, true);
                }
            }

            cleanUpAttachedWebView();

            if (toView.getViewType() != CSView.ViewType.NATIVE_FRAGMENT) {
                // Skips a view whose parent is already the content layout, because adding a view
                // that already has a parent throws IllegalStateException.
                if (toView.getView().getParent() != cardLayout) {
                    cardLayout.addView(toView.getView());
                }
            } else {
                addFragment((Fragment) toView);
            }

            toView.activateView();

            // Apply the pending fragment transactions right away.
            activity.getFragmentManager().executePendingTransactions();

            closeNavigationMenu();
        }
    }

    /**
     * Shows a progress dialog only when WebViewManager cannot show viewName at once. The callback
     * gets that dialog (or null) and the search flag to apply once the page has loaded.
     */
    private void switchToWebView(String viewName, URL toUrl, boolean searchEnabled) {
        ProgressDialog progressBar = null;

        // if the webview is not displayed immediately, show a dialog while loading
        if (!webViewManager.isWebViewImmediatelyAvailable(viewName)) {
            progressBar = createProgressDialog();
            progressBar.show();
        }

        webViewManager.switchToWebView(viewName, toUrl, new ShowWebViewCallback(progressBar, searchEnabled));
    }

    /**
     * A fragment that is already detached is left alone. With addToBackStack the detach is
     * recorded on the back stack, and addFragment pops the top entry next. An
     * IllegalStateException, which commit throws once the activity state has been saved, is logged
     * and swallowed.
     */
    private void detachFragment(Fragment fragment, boolean addToBackStack) {
        try {
            if (!fragment.isDetached()) {
                Log.d(TAG, "Detaching fragment (" + fragment.hashCode() + ").");

                FragmentManager fMgr = activity.getFragmentManager();
                FragmentTransaction txn = fMgr.beginTransaction();
                txn.detach(fragment);

                if (addToBackStack) {
                    txn.addToBackStack(null);
                }

                txn.commit();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Problem detaching fragment.", e);
        }
    }

    /**
     * Pops the top back stack entry, then replaces whatever is in R.id.content with this fragment
     * under the tag "CSPageFragment". It also attaches the fragment in case an earlier switch
     * detached it. Both the pop and the commit are asynchronous; switchView applies them with
     * executePendingTransactions.
     */
    private void addFragment(Fragment fragment) {
        try {
            FragmentManager mgr = activity.getFragmentManager();
            // pop the top back stack entry
            mgr.popBackStack();
            FragmentTransaction txn = mgr.beginTransaction();
            Log.d(TAG, "Adding fragment (" + fragment.hashCode() + ").");
            txn.replace(R.id.content, fragment, "CSPageFragment");
            txn.attach(fragment);
            txn.commit();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Problem adding fragment.", e);
        }
    }

    /**
     * switchToView and switchToResource skip all view and fragment changes once the activity is
     * finishing or destroyed.
     */
    private boolean isActivityLive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Reads the title from the header bar and announces it through accessibility.
     * MenuPanelListener also calls this when the side panel closes.
     */
    @Override
    public void announceHeaderTitle() {
        HeaderActionBar headerActionBar = (HeaderActionBar)activity.findViewById(R.id.TitleBox);
        headerActionBar.announceForAccessibility(headerActionBar.getTitle());
    }

    @Override
    public void showNavigationMenu() {
        SidePanelLayout mainLayout = (SidePanelLayout) activity.findViewById(R.id.main_layout);
        SidePanel panel = mainLayout.getLeftPanel();
        panel.open();
    }

    @Override
    public void closeNavigationMenu() {
        SidePanelLayout mainLayout = (SidePanelLayout) activity.findViewById(R.id.main_layout);
        SidePanel panel = mainLayout.getLeftPanel();
        panel.close();
    }

    /**
     * Reuses the single search view without changing its query. If that view is already on top,
     * only the menu closes.
     */
    @Override
    public void showSearchResults() {
        switchToView(getSearchResultsView());
    }

    /**
     * Goes back only when the search view is on top and an earlier view exists, so goBack cannot
     * throw for lack of history here. Calling getSearchResultsView here creates the search view if
     * it does not exist yet.
     */
    @Override
    public void hideSearchResults() {
        CSView currentView = getCurrentView();
        CSAppSearchResultsView searchView = getSearchResultsView();

        if (currentView != null && currentView.equals(searchView) && history.getPrevious() != null) {
            goBack();
        }
    }

    /**
     * Both overloads are synchronized on this manager, so the lazy creation below runs once even
     * when called from different threads.
     */
    private synchronized CSAppSearchResultsView getSearchResultsView() {
        return getSearchResultsView(null);
    }

    private synchronized CSAppSearchResultsView getSearchResultsView(Map<IntentData.MetadataKey, String> extras) {
        if (searchResultsView == null) {
            searchResultsView = searchResultsFactory.create(this);
        }

        // Null extras, or an empty ADDITIONAL_DATA value, leave the current query untouched and
        // notify no one.
        if (extras != null) {
            String query = extras.get(IntentData.MetadataKey.ADDITIONAL_DATA);
            if (!TextUtils.isEmpty(query)) {
                searchResultsView.setSearchQuery(query);
                for (QueryChangeListener interestedObject : queryChangeListeners) {
                    Log.d(TAG, "Notifying listener on query change : " + query);
                    interestedObject.onQueryChange(query);
                }
            }
        }

        return searchResultsView;
    }

    /**
     * A web view with its own page history steps back inside itself first. Otherwise the previous
     * history entry is shown and then history is popped; switchView runs before history.back
     * because it treats the current top as the view being left. With no earlier entry it throws
     * IllegalStateException, even when no current view exists.
     */
    @Override
    public void goBack() {
        CSView currentView = history.get();

        if (currentView != null) {
            // First, see if the web view has navigated to a previous page that it can
            // navigate back to.
            if (currentView.getViewType().equals(CSView.ViewType.WEB_VIEW)) {
                CSAppWebView webView = (CSAppWebView) currentView;
                if (webView.canGoBack()) {
                    webView.goBack();
                    Log.d(TAG, "Going back in web view");
                    return;
                }
            }
        } else {
            Log.e(TAG, "There is no current view -- this should never happen!");
        }

        // Otherwise, go back in the stack of view history.
        CSView prior = history.getPrevious();
        if (prior != null) {
            switchView(prior);
            history.back();
        } else {
            throw new IllegalStateException("No previous view available");
        }
    }

    /**
     * The top of ViewHistory, which is null before any page has been shown.
     */
    @Override
    public CSView getCurrentView() {
        return history.get();
    }

    /**
     * When offline, shows the connectivity alert on the current page and throws
     * NoConnectionException. Otherwise loads the URL as an unnamed web page with the given search
     * setting.
     */
    @Override
    public void switchToUrl(URL toUrl, boolean searchEnabled) {
        if (!connectivityChecker.isConnectionEnabled()) {
            getCurrentView().showConnectivityAlertDialog();
            throw new NoConnectionException();
        }

        switchToWebView("", toUrl, searchEnabled);
    }

    /**
     * Builds the online help root URL with a nodeId query parameter, so node 42 gives the root URL
     * plus nodeId=42. A null root URL is reported as MalformedURLException, which setUpInitialPage
     * catches to fall back to search results.
     */
    @Override
    public void switchToUserGuideWebView(final int helpNodeId) throws MalformedURLException {
        URL url = resourceManager.getUrl("OnlineHelpRoot", false);

        if (url == null) {
            Log.w(TAG, "No URL found for OnlineHelpRoot!");
            throw new MalformedURLException("Unable to find OnlineHelpRoot URL");
        }

        Uri.Builder uriBuilder = Uri.parse(url.toString()).buildUpon();
        uriBuilder.appendQueryParameter("nodeId", Integer.toString(helpNodeId));
        URL nodeUrl = new URL(uriBuilder.toString());
        switchToWebView("", nodeUrl, true);
    }

    @Override
    public void addQueryChangeListener(QueryChangeListener interestedObject) {
        Log.d(TAG, "Registering interest on query change " + interestedObject.getClass().getName());
        queryChangeListeners.add(interestedObject);
    }

    /**
     * Destroys the web views held by WebViewManager and drops all query listeners. The view
     * history and the search view are not touched.
     */
    @Override
    public void cleanUp() {
        webViewManager.destroy();

        queryChangeListeners.clear();
    }

    /**
     * Looks up R.id.content on the activity, the same layout that switchView fills. After each
     * removal the index steps back, because the next child shifts into slot i. For children [web,
     * web, text], both web views are removed and the text view stays.
     */
    private void cleanUpAttachedWebView() {
        LinearLayout mainView = (LinearLayout) activity.findViewById(R.id.content);
        for (int i = 0; i < mainView.getChildCount(); i++) {
            View childView = mainView.getChildAt(i);
            if (childView instanceof CSAppWebView) {
                mainView.removeView(childView);
                i -= 1;
            }
        }
    }

    /**
     * Passes the activity's pause to WebViewManager, which owns the web views.
     */
    @Override
    public void onPause() {
        webViewManager.onPause();
    }

    @Override
    public void onResume() {
        // Passes the activity's resume to WebViewManager.
        webViewManager.onResume();
    }

    /**
     * The dialog is held through a WeakReference, so this callback alone does not keep it
     * reachable. When the web view arrives, it goes through switchToView, which also pushes it
     * onto history, and then receives the search flag.
     */
    private class ShowWebViewCallback implements WebViewManagerShowWebViewCallback {
        private WeakReference<ProgressDialog> progressDialog;
        private boolean searchEnabled;

        public ShowWebViewCallback(ProgressDialog p, boolean enableSearch) {
            progressDialog = new WeakReference<ProgressDialog>(p);
            searchEnabled = enableSearch;
        }

        @Override
        public void onWebViewLoaded(final CSAppWebView webView) {
            switchToView(webView);
            webView.setSearchEnabled(searchEnabled);

            // Skipped when there is no dialog, as when the web view was available at once.
            if (progressDialog.get() != null) {
                progressDialog.get().dismiss();
            }
        }
    }

    /**
     * Static, so it reaches the manager only through its field, not through an outer-instance
     * reference. When the panel has closed it returns focus to the current page's view, if there
     * is one, and announces the header title again. The other panel events are ignored.
     */
    static class MenuPanelListener extends SidePanel.SimplePanelListener {
        private final ViewManager viewManager;
        public MenuPanelListener(ViewManager viewManager) {
            this.viewManager = viewManager;
        }

        @Override
        public void onClosing(SidePanel panel) {
        }

        @Override
        public void onClosed(SidePanel panel) {
            CSView currentView = viewManager.getCurrentView();
            View curView = currentView == null ? null : currentView.getView();
            if (curView != null) {
                curView.requestFocus();
            }
            viewManager.announceHeaderTitle();
        }

        @Override
        public void onOpening(SidePanel panel) {
        }

        @Override
        public void onOpened(SidePanel panel) {
        }

        @Override
        public void onPeeking(SidePanel panel) {
        }

        @Override
        public void onPeeked(SidePanel panel) {
        }
    }
}
