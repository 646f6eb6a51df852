/*
 * Builds the per-activity dependency graph for CSActivity: one module instance wraps a single
 * Activity, serves it as both Context and Activity, and constructs connectivity, metrics, view,
 * preference, policy and KindleConnect services from it and from bindings supplied by CoreModule
 * or elsewhere in the graph. All providers except provideContext and provideActivity are
 * singletons, so each runs at most once per graph and later requests reuse the result. Providers
 * chain through their parameters, for example Context, ConnectivityManager, CSConnectivityManager,
 * ConnectivityChecker, MetricEventManager, UserPreferences. The knownUrls map is the module's only
 * mutable state, filled lazily by getKnownUrls.
 */
package com.amazon.csapp.dagger;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.util.Log;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.csapp.CSActivity;
import com.amazon.csapp.JSHandlerFactory;
import com.amazon.csapp.ViewManager;
import com.amazon.csapp.ViewManagerImpl;
import com.amazon.csapp.acos.demo.CSAppDemoManagerImpl;
import com.amazon.csapp.acos.dyk.CSAppDYKManager;
import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.acos.identity.AccountNotificationReceiver;
import com.amazon.csapp.acos.kindleconnect.ParentalControlsKindleConnectCheckerImpl;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.acos.metrics.MetricEventManagerImpl;
import com.amazon.csapp.acos.policy.AcosPackageBlockerImpl;
import com.amazon.csapp.core.connectivity.CSConnectivityManager;
import com.amazon.csapp.core.connectivity.CSConnectivityManagerImpl;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.connectivity.DeviceConnectivityChecker;
import com.amazon.csapp.core.connectivity.EmulatorConnectivityChecker;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.demo.CSAppDemoManager;
import com.amazon.csapp.core.history.ViewHistory;
import com.amazon.csapp.core.history.ViewHistoryImpl;
import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.kindleconnect.CaptivePortalKindleConnectCheckerImpl;
import com.amazon.csapp.core.kindleconnect.DemoKindleConnectCheckerImpl;
import com.amazon.csapp.core.kindleconnect.EnterpriseKindleConnectCheckerImpl;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.kindleconnect.KindleConnectChecker;
import com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler;
import com.amazon.csapp.core.kindleconnect.KindleConnectEventHandlerImpl;
import com.amazon.csapp.core.kindleconnect.KindleConnectImpl;
import com.amazon.csapp.core.kindleconnect.KindleConnectMaydayCheckerImpl;
import com.amazon.csapp.core.kindleconnect.RegisterKindleConnectCheckerImpl;
import com.amazon.csapp.core.kindleconnect.UserPreferencesKindleConnectCheckerImpl;
import com.amazon.csapp.core.kindleconnect.WiFiConnectionKindleConnectCheckerImpl;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.state.ActivityStateSubject;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.LocaleUtilitiesImpl;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.PackageBlocker;
import com.amazon.csapp.core.utils.PackageBlockerParser;
import com.amazon.csapp.core.utils.URLUtilities;
import com.amazon.csapp.core.utils.Utilities;
import com.amazon.csapp.customviews.ActivityHeaderBarControllerImpl;
import com.amazon.csapp.customviews.CSAppLandingFragment;
import com.amazon.csapp.customviews.CSAppNativeActionListView;
import com.amazon.csapp.customviews.CSAppNativeView;
import com.amazon.csapp.customviews.CSAppSearchResultsView;
import com.amazon.csapp.customviews.CSAppSettingsFragment;
import com.amazon.csapp.customviews.CSAppWebViewClientFactory;
import com.amazon.csapp.customviews.ViewFactory;
import com.amazon.csapp.customviews.ViewFactoryImpl;
import com.amazon.csapp.domain.WebViewPage;
import com.amazon.csapp.intent.IntentDataFactory;
import com.amazon.csapp.preferences.SecureSettingsUserPreferencesImpl;
import com.amazon.csapp.utils.ActivityUtilities;
import com.amazon.csapp.utils.ActivityUtilitiesImpl;
import com.amazon.csapp.utils.ViewUtilities;
import com.amazon.csapp.utils.ViewUtilitiesImpl;
import com.amazon.csapp.web.CustomerCookieManager;
import com.amazon.csapp.web.CustomerCookieManagerImpl;
import com.amazon.policy.AmazonPolicyManager;

import dagger.Module;
import dagger.Provides;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

/**
 * Dagger 1 keeps singletons per object graph, so each new module instance with a new graph yields
 * a fresh set of the instances provided here, all tied to that module's activity.
 */
@Module(
        includes = {
            CoreModule.class
        },
        library = false,
        injects = {
                CSActivity.class,
        },
        overrides = true
)
public class CSActivityModule {

    private static final String TAG = LogUtilities.getTag(CSActivityModule.class);

    // Held for the module's lifetime and returned by the Context and Activity providers;
    // ViewFactoryImpl and ActivityHeaderBarControllerImpl receive this field directly rather than
    // through a parameter.
    private final Activity activity;

    // Stored as given with no null check, so callers must pass the live activity that providers
    // will call methods on.
    public CSActivityModule(final Activity activity) {
        this.activity = activity;
    }

    @Provides
    Context provideContext() {
        // Returns the activity itself, not its application context; providers that want the
        // application context call getApplicationContext on it.
        return activity;
    }

    @Provides
    Activity provideActivity() {
        // Same object as provideContext; neither provider is a singleton, but both always return
        // this one field.
        return activity;
    }

    @Provides
    @Singleton
    CSConnectivityManager provideConnectivityManager(final android.net.ConnectivityManager cm) {
        Log.d(TAG, "Dagger Object CSConnectivityManager Singleton");
        return new CSConnectivityManagerImpl(cm);
    }

    @Provides
    @Singleton
    ConnectivityChecker provideConnectivityChecker(final Context context, final Utilities utilities, final CSConnectivityManager connectivityManager, final ResourceManager resourceManager) {
        Log.d(TAG, "Dagger Object ConnectivityChecker Singleton");
        // The emulator test runs once, when the singleton is first requested, and the chosen
        // implementation stays for the graph's lifetime; both variants get the application
        // context, and only the device variant takes the connectivity manager and resources.
        return utilities.inEmulator() ?
                new EmulatorConnectivityChecker(context.getApplicationContext()) :
                new DeviceConnectivityChecker(connectivityManager, context.getApplicationContext(), resourceManager);
    }

    @Provides @Singleton
    LocaleUtilities provideLocaleUtilities(final ResourceManager resourceManager) {
        return new LocaleUtilitiesImpl(resourceManager);
    }

    @Provides
    @Singleton
    URLUtilities provideURLUtilities(final ResourceManager resourceManager) {
        Log.d(TAG, "Dagger Object URLUtilities Singleton");
        return new URLUtilities(resourceManager);
    }

    @Provides
    @Singleton
    PackageBlockerParser providePackageBlockerParser(final Context context) {
        Log.d(TAG, "Dagger Object PackageBlockerParser Singleton");
        return new PackageBlockerParser(context);
    }

    @Provides
    @Singleton
    ViewFactory provideViewFactory(final CustomerCookieManager cookies, final CSAppWebViewClientFactory webViewClientFactory,
                                   final JSHandlerFactory jsHandlerFactory, final LocaleUtilities localeUtils,
                                   final MetricEventManager metricEventManager, final ResourceManager resourceManager,
                                   final URLUtilities urlUtils, final ViewUtilities viewUtilities,
                                   final ActivityHeaderBarController headerController) {
        Log.d(TAG, "Dagger Object ViewFactory Singleton");

        // The activity passed first is the module field; metricEventManager is the same singleton
        // that ViewManager and UserPreferences also receive.
        return new ViewFactoryImpl(activity, cookies, webViewClientFactory, jsHandlerFactory,
                localeUtils, metricEventManager, urlUtils, viewUtilities, headerController);
    }

    @Provides
    @Singleton
    ActivityHeaderBarController provideActivityHeaderBarController() {
        Log.d(TAG, "Dagger Object ActivityHeaderBarController Singleton");
        // Uses the module's activity field, so this provider needs no Activity parameter.
        return new ActivityHeaderBarControllerImpl(activity);
    }

    @Provides
    @Singleton
    ViewHistory provideViewHistory() {
        Log.d(TAG, "Dagger Object ViewHistory Singleton");
        return new ViewHistoryImpl();
    }

    @Provides
    @Singleton
    CSAppDemoManager provideDemoManager(final Context context) {
        Log.d(TAG, "Dagger Object DemoManager Singleton");
        // Passes the application context rather than the activity.
        return new CSAppDemoManagerImpl(context.getApplicationContext());
    }

    @Provides
    @Singleton
    MetricsFactory provideMetricsFactory(final Context context) {
        // Obtained through the static getInstance with the application context instead of being
        // constructed here.
        return AndroidMetricsFactoryImpl.getInstance(context.getApplicationContext());
    }

    // Maps a URL path to the name of the WebViewPage it belongs to; filled on the first
    // getKnownUrls call and owned by this module instance.
    private final Map<String, String> knownUrls = new HashMap<>();
    @Provides
    @Singleton
    MetricEventManager provideMetricEventManager(final Context context, final Utilities utilities, final URLUtilities urlUtilities, final ConnectivityChecker connCheckerInstance, final MetricsFactory metricsFactory, final ResourceManager resourceManager, final CSAppDYKManager dykManager) {
        Log.d(TAG, "Dagger Object MetricEventManager Singleton");
        // getKnownUrls is evaluated before the constructor runs, so the map is filled when the
        // manager receives it; the manager gets this module's map object itself.
        return new MetricEventManagerImpl(context, utilities, urlUtilities, connCheckerInstance, metricsFactory, getKnownUrls(resourceManager), dykManager);
    }

    @Provides
    @Singleton
    PackageBlocker providePackageBlocker(final Context context, final PackageBlockerParser packageBlockerParser) {
        // Uses the activity context together with the PackageBlockerParser singleton built from
        // the same context.
        return new AcosPackageBlockerImpl(context, packageBlockerParser);
    }

    @Provides @Singleton
    UserPreferences provideUserPreferences(final Context context, final MetricEventManager metricEventManager) {
        // Built with the activity context and the shared MetricEventManager singleton.
        return new SecureSettingsUserPreferencesImpl(context, metricEventManager);
    }

    @Provides @Singleton
    AmazonPolicyManager provideParentalControlPolicy(final Context context) {
        // Created through the policy manager's static newInstance with the activity as context.
        return AmazonPolicyManager.newInstance(context);
    }

    @Provides
    @Singleton
    ViewUtilities provideViewUtilities(Resources nativeResources, ResourceManager resources,
            LocaleUtilities localeUtilities, URLUtilities urlUtilities) {
        Log.d(TAG, "Dagger Object ViewUtilities Singleton");
        return new ViewUtilitiesImpl(nativeResources, resources, localeUtilities, urlUtilities);
    }

    @Provides
    @Singleton
    ActivityUtilities provideActivityUtilities() {
        Log.d(TAG, "Dagger Object ActivityUtilities Singleton");
        return new ActivityUtilitiesImpl();

    }

    @Provides
    @Singleton
    ViewManager provideViewManager(final Activity activity, final ConnectivityChecker connectivityChecker, final CSAppDemoManager demoManager, final ResourceManager resourceManager, final ViewFactory viewFactory, final ViewHistory viewHistory, final IntentDataFactory intentDataFactory, final CSAppLandingFragment.Factory landingFragmentFactory, final CSAppNativeActionListView.Factory actionListViewFactory, final CSAppSettingsFragment.Factory settingsFactory, final CSAppSearchResultsView.Factory searchResultsFactory, final CSAppNativeView.Factory nativeViewFactory, final MetricEventManager metricEventManager, final HomeworkAssignmentManager hwManager) {
        Log.d(TAG, "Dagger Object ViewManager Singleton");
        // The Activity parameter shadows the module's activity field; both hold the same object
        // because the Activity binding returns that field.
        return new ViewManagerImpl(activity, connectivityChecker, demoManager, resourceManager, viewFactory, viewHistory, intentDataFactory, landingFragmentFactory, actionListViewFactory, settingsFactory, searchResultsFactory, nativeViewFactory, metricEventManager, hwManager);
    }

    @Provides
    @Singleton
    IntentDataFactory provideIntentDataFactory(final Utilities utilities) {
        Log.d(TAG, "Dagger Object IntentDataFactory Singleton");
        return new IntentDataFactory(utilities);
    }

    @Provides @Singleton
    KindleConnectEventHandler provideKindleConnectEventHandler(Activity activity, KindleConnect kindleConnect) {
        // The activity parameter again shadows the field with the same object; kindleConnect is
        // the singleton from provideKindleConnect, so the handler sees the same instance that may
        // be registered as a state listener.
        return new KindleConnectEventHandlerImpl(activity, kindleConnect);
    }

    @Provides @Singleton
    AccountNotificationReceiver provideAccountNotificationReceiver(Context context) {
        Log.d(TAG, "Dagger Object AccountNotificationReceiver Singleton");
        return new AccountNotificationReceiver();
    }

    @Provides @Singleton
    ConnectivityManager provideConnectivityManager(final Context context) {
        // Looks up the platform connectivity service through the activity and casts it to
        // ConnectivityManager; the CSConnectivityManager provider wraps the result.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    @Provides @Singleton
    CustomerCookieManager provideCustomerCookieManager(final AmazonAccountManager accountManager,
            final LocaleUtilities localeUtilities, final ResourceManager resourceManager,
            final Utilities utilities) {
        Log.d(TAG, "Dagger Object CustomerCookieManager Singleton by Activity.");
        // Argument order matches the CustomerCookieManagerImpl constructor; none of these four
        // dependencies is the activity.
        return new CustomerCookieManagerImpl(accountManager, localeUtilities, resourceManager,
                utilities);
    }

    // Builds a path-to-page-name table from every WebViewPage constant, asking ResourceManager for
    // each page's URL; for example, a page whose URL has path /help maps the key /help to that
    // page's name. The same map object is returned on every call.
    private Map<String, String> getKnownUrls(final ResourceManager resourceManager) {
        // A non-empty map is returned untouched; if every URL lookup failed, the map stays empty
        // and the next call tries all pages again.
        if (knownUrls.isEmpty()) {
            for (WebViewPage page : WebViewPage.values()) {
                try {
                    URL url = resourceManager.getUrl(page.getName(), false);
                    // Only the path is kept, so host and query play no part; two pages with the
                    // same path leave the later constant's name in the map.
                    knownUrls.put(url.getPath(), page.getName());
                } catch (MalformedURLException e) {
                    // A malformed URL skips just that page, and the loop continues with the
                    // remaining constants.
                    Log.w(TAG, "Invalid URL found for the token");
                }
            }
        }
        return knownUrls;
    }

    @Provides @Singleton
    KindleConnect provideKindleConnect(
            final Context context,
            final ActivityStateSubject stateSubject,
            final KindleConnectMaydayCheckerImpl maydayChecker,
            final EnterpriseKindleConnectCheckerImpl enterpriseChecker,
            final RegisterKindleConnectCheckerImpl registrationChecker,
            final DemoKindleConnectCheckerImpl demoChecker,
            final UserPreferencesKindleConnectCheckerImpl preferenceChecker,
            final ParentalControlsKindleConnectCheckerImpl parentalControlChecker,
            final WiFiConnectionKindleConnectCheckerImpl connectivityChecker,
            final CaptivePortalKindleConnectCheckerImpl captivePortalChecker) {

        // The first list holds the mayday and enterprise checkers; the second holds the other six
        // in the fixed order demo, preferences, Wi-Fi, registration, parental controls, captive
        // portal, which differs from the parameter order. Arrays.asList keeps that order and gives
        // fixed-size lists.
        final KindleConnectImpl kindleConnect = new KindleConnectImpl(context,
                Arrays.<KindleConnectChecker>asList(maydayChecker, enterpriseChecker),
                Arrays.<KindleConnectChecker>asList(demoChecker, preferenceChecker, connectivityChecker, registrationChecker, parentalControlChecker, captivePortalChecker),
                true);

        // We only want to listen to state updates if we're actually going to show KindleConnect.
        if (kindleConnect.showKindleConnect()) {
            // showKindleConnect is checked once, while the singleton is built; if it returns false
            // then, this provider never registers the listener afterwards.
            stateSubject.addListener(kindleConnect);
        }

        return kindleConnect;
    }

    @Provides @Singleton
    KindleConnectMaydayCheckerImpl provideKindleConnectMaydayChecker(final Context context, final AmazonAccountManager accountManager) {
        // Passes the context's ContentResolver instead of the context itself, together with the
        // account manager.
        return new KindleConnectMaydayCheckerImpl(context.getContentResolver(), accountManager);
    }
}
