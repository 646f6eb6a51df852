/*
 * Builds the app's landing screen as one shared fragment that the nested Factory hands out,
 * injects with collaborators and sets to either the standard page or the Kindle Connect page.
 * onAttach removes any instance not made by Factory. onCreate builds the action items, the grid
 * adapter, the dialog manager and the DYK pager adapter, and layoutFragment inflates the page, the
 * action row, the current Kindle Connect message and the loader-fed DYK pager. For Kindle Connect,
 * startKindleConnectChecks asks kindleConnect to check the device with a callback that is handed
 * this fragment, and each show* method stores its inflater in activeMessageInflater so the message
 * survives a relayout. Expansion and pager state of the DYK area is kept in dykStateArray across
 * pause, resume and configuration changes.
 */
package com.amazon.csapp.customviews;

import android.app.Activity;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.csapp.R;
import com.amazon.csapp.ViewManager;
import com.amazon.csapp.acos.customviews.DYKExpandingLayout;
import com.amazon.csapp.acos.customviews.DYKExpandingLayoutStateListener;
import com.amazon.csapp.acos.dyk.CSAppDYKManager;
import com.amazon.csapp.acos.dyk.DYKLoaderCallback;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.acos.policy.PasswordProtectMaydayPolicyChecker;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.core.intent.IntentData;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.resources.MarketplaceResource;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.settings.DeviceSettingManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.customviews.itemadapters.CSAppItemAdapter;
import com.amazon.csapp.customviews.itemmodels.CSAppItemModel;
import com.amazon.csapp.customviews.listitems.CSAppActionItem;
import com.amazon.csapp.domain.LandingPage;
import com.amazon.csapp.domain.NativeActionListPage;
import com.amazon.csapp.intent.IntentDataFactory;
import com.amazon.csapp.utils.ActivityUtilities;
import com.amazon.csapp.utils.VideoManager;
import com.amazon.csapp.utils.ViewUtilities;
import com.amazon.policy.Policy;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The fragment that represents the Amazon Assist landing page
 */
public class CSAppLandingFragment extends BaseCSFragment
        implements CSView, DialogCompleteCallback, KindleConnectMessageHandler {
    /**
     * A factory class that can be injected to provide the shared CSAppLandingFragment
     * instance.
     */
    @Singleton
    public static class Factory {
        /**
         * The one fragment shared by every create call; nothing here ever clears it, so later
         * calls reconfigure the same object.
         */
        private CSAppLandingFragment instance = null;
        private final VideoManager videoManager;
        private final ViewUtilities viewUtilities;
        private final CSAppItemModel.Factory modelFactory;
        private final CSAppItemAdapter.Factory adapterFactory;
        private final KindleConnect kindleConnect;
        private final KindleConnectEventHandler kindleConnectEventHandler;
        private final MetricEventManager metricEventManager;
        private final ActivityHeaderBarController headerController;
        private final ResourceManager resourceManager;
        private final ActivityUtilities activityUtils;
        private final IntentDataFactory intentDataFactory;
        protected final ConnectivityChecker connectivityChecker;
        protected final UserPreferences preferences;
        protected final CSAppDYKManager dykManager;
        private final DeviceSettingManager deviceSettingManager;

        /**
         * Only stores the collaborators; none of them is used until create builds the fragment.
         */
        @Inject
        public Factory(VideoManager videoManager, ViewUtilities viewUtilities, CSAppItemModel.Factory modelFactory,
                CSAppItemAdapter.Factory adapterFactory, KindleConnect kindleConnect,
                KindleConnectEventHandler kindleConnectEventHandler, MetricEventManager metricEventManager,
                ActivityHeaderBarController headerController, ResourceManager resourceManager,
                ActivityUtilities activityUtils, IntentDataFactory intentDataFactory,
                ConnectivityChecker connectivityChecker, UserPreferences preferences, CSAppDYKManager dykManager,
                DeviceSettingManager deviceSettingManager) {
            this.videoManager = videoManager;
            this.viewUtilities = viewUtilities;
            this.modelFactory = modelFactory;
            this.adapterFactory = adapterFactory;
            this.kindleConnect = kindleConnect;
            this.kindleConnectEventHandler = kindleConnectEventHandler;
            this.metricEventManager = metricEventManager;
            this.headerController = headerController;
            this.resourceManager = resourceManager;
            this.activityUtils = activityUtils;
            this.intentDataFactory = intentDataFactory;
            this.connectivityChecker = connectivityChecker;
            this.preferences = preferences;
            this.dykManager = dykManager;
            this.deviceSettingManager = deviceSettingManager;
        }

        /**
         * Creates or reuses a CSAppLandingFragment instance for the specified view and using
         * the specified parameters.
         * @param viewManager ViewManager to manage app views
         * @param launchAssistImmediately Indicates if Assist should be launched when the fragment is instantiated.
         * @return The CSAppLandingFragment instance created or reused;
         */
        public synchronized CSAppLandingFragment create(ViewManager viewManager, boolean launchAssistImmediately) {
            // Synchronized, so two threads cannot both see a null instance and build two
            // fragments. Only the first call makes the fragment and injects it; every call picks
            // the page again and reconfigures.
            if (instance == null) {
                instance = new CSAppLandingFragment();
                // The page limit is read only when the fragment is first made, so a later change
                // to the device setting does not reach a reused fragment.
                instance.setMaxDYKPages(deviceSettingManager.getDYKMaxPages());
                instance.addInjectedMembers(kindleConnect, kindleConnectEventHandler, viewManager, viewUtilities,
                        adapterFactory, modelFactory, videoManager, metricEventManager, headerController, resourceManager,
                        activityUtils, intentDataFactory, connectivityChecker, preferences, dykManager);
                Log.d(TAG, "Factory creating landing page fragment: " + instance.hashCode());
            } else {
                Log.d(TAG, "Factory reusing landing page fragment: " + instance.hashCode());
            }

            LandingPage page;
            // Chosen on every call, so a reused fragment can switch between the Kindle Connect and
            // standard pages.
            if (kindleConnect.showKindleConnect()) {
                page = LandingPage.KINDLE_CONNECT_LANDING_PAGE;
            } else {
                page = LandingPage.STANDARD_LANDING_PAGE;
            }
            // Passing true for createdByFactory is what lets onAttach keep the fragment and lets
            // onCreate and onCreateView build it; page and launch flag are overwritten even on
            // reuse.
            instance.configurePage(page, launchAssistImmediately, true);

            return instance;
        }
    }

    private static final String TAG = LogUtilities.getTag(CSAppLandingFragment.class);
    /**
     * Request code checked in onActivityResult; DYK_LOADER_ID names the loader in the
     * LoaderManager. The two share the value 1 but live in separate namespaces.
     */
    private static final int KC_PARENTAL_CONTROL_REQUEST_CODE = 1;
    private static final int DYK_LOADER_ID = 1;

    private ViewManager viewManager;
    private ViewUtilities viewUtilities;
    private CSAppItemModel.Factory modelFactory;
    private CSAppItemAdapter.Factory adapterFactory;
    private KindleConnect kindleConnect;
    private KindleConnectEventHandler kindleConnectEventHandler;
    private VideoManager videoManager;
    private MetricEventManager metricEventManager;
    private ResourceManager resourceManager;
    private ActivityUtilities activityUtils;
    private IntentDataFactory intentDataFactory;
    protected ConnectivityChecker connectivityChecker;
    protected UserPreferences preferences;
    private CSAppDYKManager dykManager;

    private LandingPage page;
    private List<CSAppActionItem> items;
    private CSAppItemAdapter gridAdapter;
    private DialogManager dialogManager;
    /**
     * True means onResume reruns the Kindle Connect checks. A configuration change while resumed,
     * or a parental-password click, sets it false so the next resume skips one check; onResume
     * then sets it back to true.
     */
    private boolean recheckOnResume = true;
    private boolean launchAssistImmediately;
    /**
     * False for any instance built without Factory.create, such as one made through the
     * no-argument constructor; such an instance removes itself and builds no views.
     */
    private boolean createdByFactory;
    /**
     * Upper limit on DYK pages, handed to DYKLoaderCallback each time the DYK loader is started.
     */
    private int maxDYKPages;
    private DYKCursorPagerAdapter dykPagerAdapter;
    /**
     * One view-state store shared by saveDYKViewState and restoreDYKViewState; each save writes
     * entries keyed by view id over the previous ones.
     */
    private SparseArray<Parcelable> dykStateArray = new SparseArray<Parcelable>();
    /**
     * The last Kindle Connect message set; layoutFragment replays it after any rebuild, and one
     * set while the fragment is detached still appears once the view is built.
     */
    private KindleConnectMessageInflater activeMessageInflater = null;

    /**
     * Called only from Factory.create, once per fragment, before the fragment is attached.
     */
    private void addInjectedMembers(KindleConnect kindleConnect, KindleConnectEventHandler kindleConnectEventHandler,
            ViewManager viewManager, ViewUtilities viewUtilities, CSAppItemAdapter.Factory adapterFactory,
            CSAppItemModel.Factory modelFactory, VideoManager videoManager, MetricEventManager metricEventManager,
            ActivityHeaderBarController headerController, ResourceManager resourceManager,
            ActivityUtilities activityUtils, IntentDataFactory intentDataFactory,
            ConnectivityChecker connectivityChecker, UserPreferences preferences, CSAppDYKManager dykManager) {
        this.viewManager = viewManager;
        this.viewUtilities = viewUtilities;
        this.modelFactory = modelFactory;
        this.adapterFactory = adapterFactory;
        this.kindleConnect = kindleConnect;
        this.kindleConnectEventHandler = kindleConnectEventHandler;
        this.videoManager = videoManager;
        this.metricEventManager = metricEventManager;
        this.headerController = headerController;
        this.resourceManager = resourceManager;
        this.activityUtils = activityUtils;
        this.intentDataFactory = intentDataFactory;
        this.connectivityChecker = connectivityChecker;
        this.preferences = preferences;
        this.dykManager = dykManager;
    }

    /**
     * Must run before onAttach, because onAttach, onCreate and onCreateView all branch on
     * createdByFactory and onCreate reads page.
     */
    private void configurePage(LandingPage page, boolean launchAssistImmediately, boolean createdByFactory) {
        this.page = page;
        this.launchAssistImmediately = launchAssistImmediately;
        this.createdByFactory = createdByFactory;
    }

    public void setMaxDYKPages(int maxDYKPages) {
        this.maxDYKPages = maxDYKPages;
    }

    /**
     * A fragment-transaction commit runs asynchronously, so onCreate and onCreateView still run
     * for a removed instance; that is why they check createdByFactory too.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "Landing page fragment (" + hashCode() + ") onAttach.");
        if (!createdByFactory) {
            Log.d(TAG, "Landing page fragment (" + hashCode()
                + ") not created by factory, initiating remove transaction.");
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Items come from the page set at this point; the DYK adapter starts without a cursor and
        // is later handed to DYKLoaderCallback in updateDykLayoutIfEnabled.
        if (createdByFactory) {
            Log.d(TAG, "Landing page fragment (" + hashCode() + ") onCreate.");
            CSAppItemModel model = modelFactory.create(page.getModelResourceId());
            items = model.getItems();
            gridAdapter = adapterFactory.create(items, CSAppItemAdapter.ViewType.GRID);
            dialogManager = new DialogManager(getActivity(), this);
            dykPagerAdapter = new DYKCursorPagerAdapter(getActivity(), null, resourceManager);
        } else {
            Log.d(TAG, "Non-factory landing page fragment (" + hashCode() + ") onCreate, doing nothing.");
        }
    }

    private boolean isKindleConnectPage() {
        return page == LandingPage.KINDLE_CONNECT_LANDING_PAGE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // A non-factory instance returns a null view, so it shows nothing while its removal is
        // pending.
        if (createdByFactory) {
            Log.d(TAG, "Landing page fragment (" + hashCode() + ") onCreateView.");
            view = layoutFragment(inflater, container, false);
        } else {
            Log.d(TAG, "Non-factory landing page fragment (" + hashCode() + ") onCreateView, doing nothing.");
        }
        return view;
    }

    /**
     * Called from onCreateView with attachToRoot false, where the framework adds the result, and
     * from onConfigurationChanged with true. With true, inflate returns the container itself, so
     * the lookups below search the whole container.
     */
    private View layoutFragment(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        ViewGroup mainLayout = (ViewGroup) inflater.inflate(page.getMainLayoutResourceId(), container, attachToRoot);
        // Inflating into a non-null parent attaches the featured content to its placeholder.
        inflater.inflate(page.getFeaturedContentLayoutResourceId(),
                (ViewGroup) mainLayout.findViewById(R.id.landing_page_featured_content));
        LinearLayout actionGrid = (LinearLayout) mainLayout.findViewById(R.id.landing_page_action_row);
        // Index i selects both the adapter position and the item bound to the click listener, so
        // the views follow the model's item order.
        for (int i = 0; i < items.size(); i++) {
            addActionItem(actionGrid, i);
        }

        if (isKindleConnectPage()) {
            // Re-inflate the last Kindle Connect message shown, if any.
            if (activeMessageInflater != null) {
                activeMessageInflater.inflate(inflater, getEmptyMessageContainer(mainLayout));
            }

            // The Japanese logo swap is only applied on the Kindle Connect page.
            if (isJPMarketplace()) {
                ImageView amazonAssistLogo = (ImageView) mainLayout.findViewById(R.id.KindleConnectSplashImage);
                amazonAssistLogo.setImageResource(R.drawable.amazon_assist_home_jp);
            }
        }
        DYKExpandingLayout dykLayout =(DYKExpandingLayout)mainLayout.findViewById(R.id.expandable_main_content);
        dykLayout.setShowDYK(dykManager.showDYK());
        // A metric is recorded only when the layout reaches EXPANDED; collapsing records nothing.
        dykLayout.setLayoutStateListener(new DYKExpandingLayoutStateListener() {
            @Override
            public void onStateChange(LayoutState layoutState) {
                if (layoutState == LayoutState.EXPANDED) {
                    CSAppLandingFragment.this.metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.DYK_EXPAND,
                            "DYK message displayed");
                }
            }
        });
        updateDykLayoutIfEnabled(inflater, mainLayout);

        viewUtilities.updateContent(mainLayout);
        return mainLayout;
    }

    /**
     * Hides the pager and indicator, shows a progress message, then restarts the DYK loader, so
     * DYK content reloads on every layout and every resume while DYK is enabled.
     */
    private void updateDykLayoutIfEnabled(LayoutInflater inflater, ViewGroup mainLayout) {
        if (dykManager.showDYK()) {
            ViewGroup dykSnippetLayout = (ViewGroup) mainLayout.findViewById(R.id.dyk_snippet);
            if (dykSnippetLayout != null) {
                ViewPager viewPager = (ViewPager) dykSnippetLayout.findViewById(R.id.dyk_viewer);
                viewPager.setVisibility(View.GONE);
                CirclePageIndicator circlePageIndicator = (CirclePageIndicator) dykSnippetLayout
                    .findViewById(R.id.dyk_page_indicator);
                circlePageIndicator.setVisibility(View.GONE);

                // showing progress message
                ViewGroup progressMsgGroup = (ViewGroup) mainLayout.findViewById(R.id.progress_bar_layout);
                // Reuses an existing progress group found by id; otherwise inflates one and adds
                // it to the snippet, so repeated calls don't add duplicates.
                if (progressMsgGroup == null) {
                    progressMsgGroup = (ViewGroup) inflater.inflate(R.layout.progress_message, null);
                    dykSnippetLayout.addView(progressMsgGroup);
                } else {
                    progressMsgGroup.setVisibility(View.VISIBLE);
                }

                // setting adapter code
                if (viewPager != null && circlePageIndicator != null) {
                    viewPager.setAdapter(dykPagerAdapter);
                    circlePageIndicator.setViewPager(viewPager);
                    circlePageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // Each swipe that ends in SETTLING records one DYK_SWIPE event.
                            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                                CSAppLandingFragment.this.metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.DYK_SWIPE,
                                        "DYK page changed");
                            }
                        }
                    });

                    // initLoader alone would reuse an existing loader with its earlier data;
                    // destroying it first forces a fresh load bound to the views looked up in this
                    // call.
                    Loader<?> loader = getLoaderManager().getLoader(DYK_LOADER_ID);
                    if (loader != null) {
                        getLoaderManager().destroyLoader(DYK_LOADER_ID);
                    }
                    // The callback gets the application context, the page limit, the adapter and
                    // the views hidden above.
                    getLoaderManager().initLoader(DYK_LOADER_ID, null, new DYKLoaderCallback(
                            getActivity().getApplicationContext(), maxDYKPages, dykPagerAdapter, viewPager, circlePageIndicator, progressMsgGroup));
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // DYK state is saved here so onResume can restore it after reloading the DYK content.
        DYKExpandingLayout dykLayout = (DYKExpandingLayout) getView().findViewById(R.id.expandable_main_content);
        saveDYKViewState(dykLayout);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "Landing page fragment (" + hashCode() + ") onResume.");
        updateActivityHeader(true);

        // Example: a rotation while resumed sets the flag false; the next onResume skips the
        // checks and sets it true, and the resume after that checks again. The standard page never
        // runs the checks but still resets the flag.
        if (isKindleConnectPage() && recheckOnResume) {
            startKindleConnectChecks(false);
        } else if (!recheckOnResume) { // If recheckOnResume is false, then we set it back to true so we could
                                       // recheck next time.
            recheckOnResume = true;
        }

        // Make sure layout according to latest settings value
        DYKExpandingLayout dykLayout = (DYKExpandingLayout) getView().findViewById(R.id.expandable_main_content);
        // The DYK setting may have changed while paused, so it is reapplied, the content reloaded,
        // and only then the saved state restored onto the refreshed views.
        dykLayout.setShowDYK(dykManager.showDYK());
        updateDykLayoutIfEnabled(getActivity().getLayoutInflater(), (ViewGroup) getView());
        restoreDYKViewState(dykLayout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the whole layout inside the existing root view instead of recreating the
        // fragment.
        super.onConfigurationChanged(newConfig);

        Log.d(TAG, "Landing page fragment (" + hashCode() + ") onConfigurationChanged. isResumed? " + this.isResumed());

        // Update the layout to account for the configuration change
        ViewGroup container = (ViewGroup) getView();

        // -1 marks that no connect button existed before the rebuild.
        int connectButtonVisibility = -1;
        Button connectButton = (Button) container.findViewById(R.id.kindle_connect_button);
        if (connectButton != null) {
            connectButtonVisibility = connectButton.getVisibility();
        }

        // Saved before removeAllViews so the expansion and pager state can be put back on the new
        // views.
        ViewGroup dykSnippetLayout = (ViewGroup) container.findViewById(R.id.expandable_main_content);
        if (dykSnippetLayout != null) {
            saveDYKViewState(dykSnippetLayout);
        }

        // Rebuild the layout, keeping the connect button visibility and the DYK view state.
        container.removeAllViews();
        // layoutFragment also replays the stored Kindle Connect message and restarts the DYK
        // loader, so both survive the rebuild.
        ViewGroup refreshedLayout = (ViewGroup) layoutFragment(getActivity().getLayoutInflater(), container, true);
        connectButton = (Button) container.findViewById(R.id.kindle_connect_button);
        if (connectButton != null) {
            connectButton.setVisibility(connectButtonVisibility);
        }

        ViewGroup refreshedDykSnippetLayout = (ViewGroup) refreshedLayout.findViewById(R.id.expandable_main_content);
        if(refreshedDykSnippetLayout != null){
            restoreDYKViewState(refreshedDykSnippetLayout);
        }
        if (this.isResumed()) {
            // If the fragment is resumed when the configuration was changed, then reset so that
            // we do not re-check when fragment is resumed again. Otherwise (this is the case when
            // the fragment has just been initially started or was paused when rotation was
            // triggered), we do not want to reset it so that it will be checked when resumed.
            recheckOnResume = false;
        }
    }

    @Override
    public void showKindleConnectMessage(final String message) {
        // The anonymous inflater captures the message, so a later rebuild shows the same text; the
        // text is parsed as HTML.
        Log.d(TAG, "Showing KC text message: " + message);
        showKindleConnectMessage(new KindleConnectMessageInflater(R.layout.kindle_connect_text_only_message) {
            @Override
            public LinearLayout inflate(LayoutInflater inflater, LinearLayout container) {
                super.inflate(inflater, container);
                TextView text = (TextView) container.findViewById(R.id.kindle_connect_text_only_message_text);
                text.setText(Html.fromHtml(message));
                return container;
            }
        });
    }

    @Override
    public void showKindleConnectProgressMessage(final String message) {
        Log.d(TAG, "Showing KC progress message: " + message);
        showKindleConnectMessage(new KindleConnectMessageInflater(R.layout.kindle_connect_progress_message) {
            @Override
            public LinearLayout inflate(LayoutInflater inflater, LinearLayout container) {
                super.inflate(inflater, container);
                TextView text = (TextView) container.findViewById(R.id.kindle_connect_progress_message_text);
                text.setText(Html.fromHtml(message));
                return container;
            }
        });
    }

    /**
     * Button onclick listener used when a retry button is displayed.
     */
    private class RetryButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startKindleConnectChecks(true);
        }
    }

    @Override
    public void showKindleConnectRetryMessage(final String message, final boolean announce) {
        // The retry button's content description joins the message and the button label so a
        // screen reader reads both; with announce true the button is focused and a focus event is
        // sent.
        Log.d(TAG, "Showing KC retry message: " + message);
        showKindleConnectMessage(new KindleConnectMessageInflater(R.layout.kindle_connect_single_button_message) {
            @Override
            public LinearLayout inflate(LayoutInflater inflater, LinearLayout container) {
                super.inflate(inflater, container);
                TextView text = (TextView) container.findViewById(R.id.kindle_connect_sb_message_text);
                CharSequence msgToDisplayAndAnnounce = Html.fromHtml(message);
                text.setText(msgToDisplayAndAnnounce);
                Button retryButton = (Button) container.findViewById(R.id.kindle_connect_sb_button);
                retryButton.setOnClickListener(new RetryButtonOnClickListener());
                retryButton.setContentDescription(msgToDisplayAndAnnounce + " " + retryButton.getText());
                if (announce) {
                    retryButton.setFocusable(true);
                    retryButton.setFocusableInTouchMode(true);
                    retryButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
                return container;
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showAssistConnectMessage(final Map<ConnectButtonParameter, String> parameters) {
        // parameters may be null, and each key is optional. DISPLAY_MESSAGE shows text under the
        // button and adds it to the button's description; only an ACCESSIBILITY value equal to
        // "true", ignoring case, focuses and announces the button.
        Log.d(TAG, "Show Connect message");
        showKindleConnectMessage(new KindleConnectMessageInflater(R.layout.assist_connect_message) {
            @Override
            public LinearLayout inflate(LayoutInflater inflater, LinearLayout container) {
                super.inflate(inflater, container);
                CSAppLandingFragment.this.attachKindleConnectButtonEventListeners(container, parameters);

                if (parameters != null && parameters.containsKey(ConnectButtonParameter.DISPLAY_MESSAGE)) {
                    TextView textBelowConnect = (TextView) container.findViewById(R.id.kindle_connect_warn_message_text);
                    Button connectButton = (Button) container.findViewById(R.id.kindle_connect_button);
                    textBelowConnect.setText(parameters.get(ConnectButtonParameter.DISPLAY_MESSAGE));
                    textBelowConnect.setVisibility(View.VISIBLE);
                    connectButton.setContentDescription(textBelowConnect.getText() + " "
                            + connectButton.getText());
                }

                if (parameters != null && parameters.containsKey(ConnectButtonParameter.ACCESSIBILITY)
                        && parameters.get(ConnectButtonParameter.ACCESSIBILITY).equalsIgnoreCase("true")) {
                    Button connectButton = (Button) container.findViewById(R.id.kindle_connect_button);
                    connectButton.setFocusable(true);
                    connectButton.setFocusableInTouchMode(true);
                    connectButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }

                return container;
            }
        });
    }

    @Override
    public void showKindleConnectMessage(KindleConnectMessageInflater msgInflater) {
        // Stored even when not added, so onCreateView shows it later; when added, it replaces
        // whatever message is currently shown.
        activeMessageInflater = msgInflater;
        if (isAdded()) { // Only update the view while the fragment is attached
            viewUtilities.updateContent(msgInflater.inflate(LayoutInflater.from(getActivity()),
                    getEmptyMessageContainer(getView())));
        }
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(page.getTitleResourceId());
    }

    @Override
    protected boolean isHeaderSearchEnabled() {
        return false;
    }

    private DialogManager getDialogManager() {
        return dialogManager;
    }

    private LinearLayout getEmptyMessageContainer(View msgLayoutParent) {
        // Clearing the area before each inflate keeps at most one Kindle Connect message visible.
        LinearLayout messagingLayout = (LinearLayout) msgLayoutParent.findViewById(R.id.kindle_connect_message);
        messagingLayout.removeAllViews();
        return messagingLayout;
    }

    private void addActionItem(ViewGroup container, int index) {
        // Passing null as the reuse view makes the adapter build a fresh view for each item.
        View actionItem = gridAdapter.getView(index, null, container);
        actionItem.setOnClickListener(new ActionItemClickListener(viewManager, items.get(index)));
        container.addView(actionItem);
    }

    /**
     * Sets up the onclick listeners for the connect button.
     * @param parameters Dictionary specified display parameters from the KC handler. Can be null.
     */
    private void attachKindleConnectButtonEventListeners(View container,
            Map<ConnectButtonParameter, String> parameters) {
        // The password policy is checked each time a connect message is inflated, so a policy
        // change takes effect with the next message. A protected device gets the password flow and
        // its notice; otherwise a click connects directly.
        Button connectButton = (Button) container.findViewById(R.id.kindle_connect_button);
        if (connectButton != null) {
            if (PasswordProtectMaydayPolicyChecker.isMaydayPasswordProtected(container.getContext())) {
                connectButton.setOnClickListener(new ConnectParentalPasswordOnClickListener());
                container.findViewById(R.id.kindle_connect_parental_password_message).setVisibility(View.VISIBLE);
            } else {
                connectButton.setOnClickListener(new ConnectButtonOnClickListener(kindleConnect, parameters, this));
            }
        }
    }

    private void hideConnectButton() {
        // Hiding the button and making it unclickable stops repeat taps while a launch is under
        // way.
        Button connectButton = (Button) getView().findViewById(R.id.kindle_connect_button);
        if (connectButton != null) {
            connectButton.setVisibility(View.GONE);
            connectButton.setClickable(false);
        }
    }

    private class ConnectButtonOnClickListener implements View.OnClickListener {
        private final KindleConnect kindleConnect;
        private final Map<ConnectButtonParameter, String> connectParameters;
        private final DialogCompleteCallback callback;

        ConnectButtonOnClickListener(KindleConnect kindleConnect,
                Map<ConnectButtonParameter, String> successDetails, DialogCompleteCallback callback) {
            this.kindleConnect = kindleConnect;
            connectParameters = successDetails;
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            // Records the click, then shows the S1 dialog with the DISPLAY_DIALOG text when that
            // key is present, else goes straight to the launch checks. The dialog reports back to
            // this fragment: close or cancel shows the button again, the negative choice opens
            // phone and email.
            hideConnectButton();
            kindleConnect.setLaunchImminent(true);
            metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.MAYDAY_CONNECT_CLICK, "Mayday button clicked");
            if (connectParameters != null && connectParameters.containsKey(ConnectButtonParameter.DISPLAY_DIALOG)) {
                metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.S1_DIALOG, "Connect button clicked");
                dialogManager.showKindleConnectLaunchS1Dialogue(
                        connectParameters.get(ConnectButtonParameter.DISPLAY_DIALOG), callback);
            } else {
                launchKindleConnectAfterConnectChecks();
            }
        }

    }

    private void startKindleConnectChecks(boolean announceForAccessibility) {
        // Shows progress before the asynchronous check; the callback reports results back through
        // this fragment's show* methods. Announcements are on for user-triggered checks (retry,
        // failed password) and off from onResume.
        showKindleConnectProgressMessage(getResources().getString(R.string.KindleConnectCheckDevice));
        Intent intent = getActivity().getIntent();
        IntentData csAppIntentData = intentDataFactory.parseIntent(intent);
        kindleConnect.checkDeviceStatus(new LandingViewDeviceCheckCallback(viewManager, videoManager, getResources(),
                kindleConnect, this, kindleConnectEventHandler, getDialogManager(), launchAssistImmediately,
                metricEventManager, resourceManager, activityUtils, connectivityChecker, preferences,
                announceForAccessibility, csAppIntentData));
    }

    @Override
    public void onPositiveResponse() {
        metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.S1_DISMISS, "Close clicked");
        // Brings back the connect button that the click listener hid.
        showConnectButton();
    }

    /**
     * Launches Amazon Assist after checking for connectivity, etc
     */
    private void launchKindleConnectAfterConnectChecks() {
        // Runs a second device-status check whose callback launches Assist; reached from the
        // connect button or after a successful password entry.
        kindleConnect.checkDeviceStatus(new LandingViewLaunchCallback(viewManager, videoManager, getResources(),
                kindleConnect, this, kindleConnectEventHandler, getDialogManager(), metricEventManager,
                resourceManager, activityUtils, connectivityChecker, preferences, true));
    }

    private void showConnectButton() {
        Button connectButton = (Button) getView().findViewById(R.id.kindle_connect_button);
        if (connectButton != null) {
            connectButton.setVisibility(View.VISIBLE);
            connectButton.setClickable(true);
        }
    }

    @Override
    public void onCancelResponse() {
        metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.S1_DISMISS, "Dialog Cancelled");
        showConnectButton();
    }

    @Override
    public void onNegativeResponse() {
        // Navigates to the phone and email page; the connect button stays hidden.
        viewManager.switchToResource(NativeActionListPage.PHONE_EMAIL.getName());
        metricEventManager.recordAppEvent(MetricEventManager.CSAppEvent.S1_PHONE_EMAIL, "Phone and Email Clicked");
        Log.d(TAG, "Launching phone/Email");
    }

    private class ActionItemClickListener implements View.OnClickListener {
        private final ViewManager viewManager;
        private final CSAppActionItem item;

        ActionItemClickListener(ViewManager viewManager, CSAppActionItem item) {
            this.viewManager = viewManager;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Each item decides its own navigation through the shared viewManager.
            item.onClick(viewManager);
        }
    }

    private class ConnectParentalPasswordOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hide the button if parental password is set
            hideConnectButton();
            kindleConnect.setLaunchImminent(true);
            // onActivityResult runs before onResume, so clearing the flag keeps the resume after
            // the password screen from starting a second device check on top of the one
            // onActivityResult starts.
            recheckOnResume = false;

            Intent intent =
                    Policy.newPolicy(PasswordProtectMaydayPolicyChecker.getPolicyName()).getIntentForDeviceAdmin(
                            "PASSWORD_PROTECT", true);
            startActivityForResult(intent, KC_PARENTAL_CONTROL_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful password proceeds straight to launch; any other result reruns the device
        // checks with accessibility announcements.
        if (requestCode == KC_PARENTAL_CONTROL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "Parental control password entered successful");
                showKindleConnectProgressMessage(getResources().getString(R.string.KindleConnectCheckDevice));
                launchKindleConnectAfterConnectChecks();
            } else {
                startKindleConnectChecks(true);
            }
        }
    }

    private boolean isJPMarketplace() {
        // Exact, case-sensitive match on the marketplace's default website locale.
        return resourceManager.getString(MarketplaceResource.DEFAULT_WEBSITE_LOCALE).equals("ja_JP");
    }

    private void saveDYKViewState(View dykView) {
        // Writes into the shared dykStateArray, replacing entries saved earlier for the same view
        // ids.
        dykView.saveHierarchyState(dykStateArray);
    }

    private void restoreDYKViewState(View dykView) {
        dykView.restoreHierarchyState(dykStateArray);
    }

}
