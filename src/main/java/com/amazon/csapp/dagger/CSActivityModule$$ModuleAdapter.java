/*
 * Feeds CSActivityModule's provider methods into a Dagger 1 object graph, with one nested
 * ProvidesBinding per provider method, each keyed by the fully qualified name of the type it
 * returns. getBindings registers each binding in the BindingsGroup. The linker then calls attach
 * so each binding can request the bindings for its method's parameters. It calls getDependencies
 * so the graph can check and order them, and get when a value is needed, which pulls every
 * parameter value and calls the module method. All bindings share the one module instance handed
 * to getBindings, and most are singletons, so the graph keeps their first result.
 */
package com.amazon.csapp.dagger;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.amazon.client.metrics.MetricsFactory;
import com.amazon.csapp.ViewManager;
import com.amazon.csapp.acos.identity.AccountNotificationReceiver;
import com.amazon.csapp.acos.kindleconnect.ParentalControlsKindleConnectCheckerImpl;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.CSConnectivityManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.demo.CSAppDemoManager;
import com.amazon.csapp.core.history.ViewHistory;
import com.amazon.csapp.core.kindleconnect.CaptivePortalKindleConnectCheckerImpl;
import com.amazon.csapp.core.kindleconnect.DemoKindleConnectCheckerImpl;
import com.amazon.csapp.core.kindleconnect.EnterpriseKindleConnectCheckerImpl;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler;
import com.amazon.csapp.core.kindleconnect.KindleConnectMaydayCheckerImpl;
import com.amazon.csapp.core.kindleconnect.RegisterKindleConnectCheckerImpl;
import com.amazon.csapp.core.kindleconnect.UserPreferencesKindleConnectCheckerImpl;
import com.amazon.csapp.core.kindleconnect.WiFiConnectionKindleConnectCheckerImpl;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.PackageBlocker;
import com.amazon.csapp.core.utils.PackageBlockerParser;
import com.amazon.csapp.core.utils.URLUtilities;
import com.amazon.csapp.customviews.ViewFactory;
import com.amazon.csapp.intent.IntentDataFactory;
import com.amazon.csapp.utils.ActivityUtilities;
import com.amazon.csapp.utils.ViewUtilities;
import com.amazon.csapp.web.CustomerCookieManager;
import com.amazon.policy.AmazonPolicyManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for CSActivityModule.
 */
public final class CSActivityModule$$ModuleAdapter extends ModuleAdapter<CSActivityModule> {
  /**
   * Entry point for graph validation: the members/ prefix asks for members injection of
   * CSActivity, so every key reachable from CSActivity's injected members must resolve through
   * this module, its includes, or other bindings in the graph.
   */
  private static final String[] INJECTS = { "members/com.amazon.csapp.CSActivity", };
  /**
   * Empty, so this module asks for no static field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * CoreModule joins the same graph as this module; keys requested in the attach methods below
   * that getBindings does not contribute, such as ResourceManager, Utilities or
   * AmazonAccountManager, have to be found there or elsewhere in the graph.
   */
  private static final Class<?>[] INCLUDES = {
      CoreModule.class,
  };

  public CSActivityModule$$ModuleAdapter() {
    super(CSActivityModule.class, INJECTS, STATIC_INJECTIONS, true /* overrides */, INCLUDES, true /* complete */, false /* library */);
  }

  /**
   * Receives the module instance the graph was built from; every adapter keeps that instance, so
   * all providers act on the same Activity. Twenty-six keys are contributed, one per provider
   * method, and each key string must equal, character for character, the name other bindings pass
   * to requestBinding or the link step cannot match them.
   */
  @Override public void getBindings(BindingsGroup map, CSActivityModule module) {
    // Context and Activity both resolve to the activity held by the module, so any provider asking
    // for Context receives the Activity itself unless it calls getApplicationContext on it.
    map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.app.Activity", new ProvideActivityProvidesAdapter(module));
    // Despite its class name, this entry serves CSConnectivityManager; the platform
    // android.net.ConnectivityManager key is contributed separately further down by the adapter
    // with suffix 2.
    map.contributeProvidesBinding("com.amazon.csapp.core.connectivity.CSConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", new ProvideConnectivityCheckerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.utils.LocaleUtilities", new ProvideLocaleUtilitiesProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.utils.URLUtilities", new ProvideURLUtilitiesProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.utils.PackageBlockerParser", new ProvidePackageBlockerParserProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.customviews.ViewFactory", new ProvideViewFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.customviews.ActivityHeaderBarController", new ProvideActivityHeaderBarControllerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.history.ViewHistory", new ProvideViewHistoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.demo.CSAppDemoManager", new ProvideDemoManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.client.metrics.MetricsFactory", new ProvideMetricsFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.acos.metrics.MetricEventManager", new ProvideMetricEventManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.utils.PackageBlocker", new ProvidePackageBlockerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.preferences.UserPreferences", new ProvideUserPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.policy.AmazonPolicyManager", new ProvideParentalControlPolicyProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.utils.ViewUtilities", new ProvideViewUtilitiesProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.utils.ActivityUtilities", new ProvideActivityUtilitiesProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.ViewManager", new ProvideViewManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.intent.IntentDataFactory", new ProvideIntentDataFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler", new ProvideKindleConnectEventHandlerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.acos.identity.AccountNotificationReceiver", new ProvideAccountNotificationReceiverProvidesAdapter(module));
    // Feeds the CSConnectivityManager binding: that binding requests this key, and this one
    // requests Context, giving the chain Context, ConnectivityManager, CSConnectivityManager,
    // ConnectivityChecker.
    map.contributeProvidesBinding("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter2(module));
    map.contributeProvidesBinding("com.amazon.csapp.web.CustomerCookieManager", new ProvideCustomerCookieManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.kindleconnect.KindleConnect", new ProvideKindleConnectProvidesAdapter(module));
    // Bound under the concrete class name, which is exactly the key the KindleConnect binding
    // requests for its mayday checker.
    map.contributeProvidesBinding("com.amazon.csapp.core.kindleconnect.KindleConnectMaydayCheckerImpl", new ProvideKindleConnectMaydayCheckerProvidesAdapter(module));
  }

  /**
   * Builds the mayday checker from Context and AmazonAccountManager; the account manager key is
   * not contributed by this module's getBindings, so the linker resolves it from elsewhere in the
   * graph.
   */
  public static final class ProvideKindleConnectMaydayCheckerProvidesAdapter extends ProvidesBinding<KindleConnectMaydayCheckerImpl> implements Provider<KindleConnectMaydayCheckerImpl> {
    private final CSActivityModule module;
    /**
     * Set in attach; until then the Binding fields are null and calling get would throw
     * NullPointerException, so the linker must attach a binding before anything is provided from
     * it.
     */
    private Binding<android.content.Context> context;
    private Binding<com.amazon.csapp.core.identity.AmazonAccountManager> accountManager;

    public ProvideKindleConnectMaydayCheckerProvidesAdapter(CSActivityModule module) {
      // Arguments are the provided key, the singleton flag taken from @Singleton, and the module
      // class and method name, which identify where this binding comes from in Dagger's messages.
      super("com.amazon.csapp.core.kindleconnect.KindleConnectMaydayCheckerImpl", true, "com.amazon.csapp.dagger.CSActivityModule", "provideKindleConnectMaydayChecker");
      this.module = module;
      // Matches library = false on the module, so this binding counts toward unused-binding
      // reporting.
      setLibrary(false);
    }

    /**
     * Each requestBinding call names CSActivityModule as the requiring class, so an unresolved key
     * is reported against this module; the class loader passed is the one that loaded this
     * adapter.
     */
    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
      accountManager = (Binding<com.amazon.csapp.core.identity.AmazonAccountManager>) linker.requestBinding("com.amazon.csapp.core.identity.AmazonAccountManager", CSActivityModule.class, getClass().getClassLoader());
    }

    /**
     * Only the provision set is filled; a provider method has no injectable members, so
     * injectMembersBindings is left alone.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(accountManager);
    }

    /**
     * Java evaluates arguments left to right, so context is resolved before the account manager;
     * for singleton dependencies the first get builds the instance and later calls reuse it.
     */
    @Override public KindleConnectMaydayCheckerImpl get() {
      return module.provideKindleConnectMaydayChecker(context.get(), accountManager.get());
    }
  }

  /**
   * Assembles KindleConnect from Context, the activity state subject and eight checker types; of
   * these ten keys only Context and the mayday checker are contributed by this module's
   * getBindings.
   */
  public static final class ProvideKindleConnectProvidesAdapter extends ProvidesBinding<KindleConnect> implements Provider<KindleConnect> {
    private final CSActivityModule module;
    private Binding<android.content.Context> context;
    private Binding<com.amazon.csapp.core.state.ActivityStateSubject> stateSubject;
    /**
     * Satisfied by the binding this module contributes under the concrete mayday checker class
     * key.
     */
    private Binding<KindleConnectMaydayCheckerImpl> maydayChecker;
    private Binding<EnterpriseKindleConnectCheckerImpl> enterpriseChecker;
    private Binding<RegisterKindleConnectCheckerImpl> registrationChecker;
    private Binding<DemoKindleConnectCheckerImpl> demoChecker;
    private Binding<UserPreferencesKindleConnectCheckerImpl> preferenceChecker;
    private Binding<ParentalControlsKindleConnectCheckerImpl> parentalControlChecker;
    private Binding<WiFiConnectionKindleConnectCheckerImpl> connectivityChecker;
    private Binding<CaptivePortalKindleConnectCheckerImpl> captivePortalChecker;

    public ProvideKindleConnectProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.kindleconnect.KindleConnect", true, "com.amazon.csapp.dagger.CSActivityModule", "provideKindleConnect");
      this.module = module;
      setLibrary(false);
    }

    /**
     * One request per parameter of provideKindleConnect; a key left out here would leave its field
     * null and fail in get.
     */
    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
      stateSubject = (Binding<com.amazon.csapp.core.state.ActivityStateSubject>) linker.requestBinding("com.amazon.csapp.core.state.ActivityStateSubject", CSActivityModule.class, getClass().getClassLoader());
      maydayChecker = (Binding<KindleConnectMaydayCheckerImpl>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.KindleConnectMaydayCheckerImpl", CSActivityModule.class, getClass().getClassLoader());
      enterpriseChecker = (Binding<EnterpriseKindleConnectCheckerImpl>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.EnterpriseKindleConnectCheckerImpl", CSActivityModule.class, getClass().getClassLoader());
      registrationChecker = (Binding<RegisterKindleConnectCheckerImpl>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.RegisterKindleConnectCheckerImpl", CSActivityModule.class, getClass().getClassLoader());
      demoChecker = (Binding<DemoKindleConnectCheckerImpl>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.DemoKindleConnectCheckerImpl", CSActivityModule.class, getClass().getClassLoader());
      preferenceChecker = (Binding<UserPreferencesKindleConnectCheckerImpl>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.UserPreferencesKindleConnectCheckerImpl", CSActivityModule.class, getClass().getClassLoader());
      parentalControlChecker = (Binding<ParentalControlsKindleConnectCheckerImpl>) linker.requestBinding("com.amazon.csapp.acos.kindleconnect.ParentalControlsKindleConnectCheckerImpl", CSActivityModule.class, getClass().getClassLoader());
      connectivityChecker = (Binding<WiFiConnectionKindleConnectCheckerImpl>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.WiFiConnectionKindleConnectCheckerImpl", CSActivityModule.class, getClass().getClassLoader());
      captivePortalChecker = (Binding<CaptivePortalKindleConnectCheckerImpl>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.CaptivePortalKindleConnectCheckerImpl", CSActivityModule.class, getClass().getClassLoader());
    }

    /**
     * Reports all ten requested bindings; leaving one out would hide it from the graph's
     * dependency checks while get still calls it.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(stateSubject);
      getBindings.add(maydayChecker);
      getBindings.add(enterpriseChecker);
      getBindings.add(registrationChecker);
      getBindings.add(demoChecker);
      getBindings.add(preferenceChecker);
      getBindings.add(parentalControlChecker);
      getBindings.add(connectivityChecker);
      getBindings.add(captivePortalChecker);
    }

    @Override public KindleConnect get() {
      // Arguments follow provideKindleConnect's parameter order (context, state subject, mayday,
      // enterprise, registration, demo, preference, parental control, Wi-Fi, captive portal); each
      // checker has its own concrete type, so a swapped pair would fail to compile.
      return module.provideKindleConnect(context.get(), stateSubject.get(), maydayChecker.get(), enterpriseChecker.get(), registrationChecker.get(), demoChecker.get(), preferenceChecker.get(), parentalControlChecker.get(), connectivityChecker.get(), captivePortalChecker.get());
    }
  }

  /**
   * Cookie manager inputs are the account manager, locale utilities, resource manager and
   * utilities; only LocaleUtilities is contributed here, by a binding that itself needs
   * ResourceManager.
   */
  public static final class ProvideCustomerCookieManagerProvidesAdapter extends ProvidesBinding<CustomerCookieManager> implements Provider<CustomerCookieManager> {
    private final CSActivityModule module;
    private Binding<com.amazon.csapp.core.identity.AmazonAccountManager> accountManager;
    private Binding<com.amazon.csapp.core.utils.LocaleUtilities> localeUtilities;
    private Binding<com.amazon.csapp.core.resources.ResourceManager> resourceManager;
    private Binding<com.amazon.csapp.core.utils.Utilities> utilities;

    public ProvideCustomerCookieManagerProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.web.CustomerCookieManager", true, "com.amazon.csapp.dagger.CSActivityModule", "provideCustomerCookieManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      accountManager = (Binding<com.amazon.csapp.core.identity.AmazonAccountManager>) linker.requestBinding("com.amazon.csapp.core.identity.AmazonAccountManager", CSActivityModule.class, getClass().getClassLoader());
      localeUtilities = (Binding<com.amazon.csapp.core.utils.LocaleUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.LocaleUtilities", CSActivityModule.class, getClass().getClassLoader());
      resourceManager = (Binding<com.amazon.csapp.core.resources.ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSActivityModule.class, getClass().getClassLoader());
      utilities = (Binding<com.amazon.csapp.core.utils.Utilities>) linker.requestBinding("com.amazon.csapp.core.utils.Utilities", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(accountManager);
      getBindings.add(localeUtilities);
      getBindings.add(resourceManager);
      getBindings.add(utilities);
    }

    /**
     * Resolving localeUtilities builds LocaleUtilitiesImpl on first use, since that binding is a
     * singleton shared with the view factory and view utilities.
     */
    @Override public CustomerCookieManager get() {
      return module.provideCustomerCookieManager(accountManager.get(), localeUtilities.get(), resourceManager.get(), utilities.get());
    }
  }

  /**
   * Provides the platform ConnectivityManager; it shares the method name
   * provideConnectivityManager with the CSConnectivityManager binding, and the two are told apart
   * by key and by the parameter type of the overload called in get.
   */
  public static final class ProvideConnectivityManagerProvidesAdapter2 extends ProvidesBinding<ConnectivityManager> implements Provider<ConnectivityManager> {
    private final CSActivityModule module;
    private Binding<android.content.Context> context;

    public ProvideConnectivityManagerProvidesAdapter2(CSActivityModule module) {
      super("android.net.ConnectivityManager", true, "com.amazon.csapp.dagger.CSActivityModule", "provideConnectivityManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public ConnectivityManager get() {
      // Passing a Context selects the overload that looks up the system service; the
      // CSConnectivityManager binding passes a ConnectivityManager and so selects the other
      // overload.
      return module.provideConnectivityManager(context.get());
    }
  }

  /**
   * Supplies AccountNotificationReceiver; Context is requested and reported as a dependency
   * because the module method declares a Context parameter.
   */
  public static final class ProvideAccountNotificationReceiverProvidesAdapter extends ProvidesBinding<AccountNotificationReceiver> implements Provider<AccountNotificationReceiver> {
    private final CSActivityModule module;
    private Binding<android.content.Context> context;

    public ProvideAccountNotificationReceiverProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.acos.identity.AccountNotificationReceiver", true, "com.amazon.csapp.dagger.CSActivityModule", "provideAccountNotificationReceiver");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public AccountNotificationReceiver get() {
      return module.provideAccountNotificationReceiver(context.get());
    }
  }

  /**
   * The handler depends on KindleConnect, so the first get here also builds KindleConnect with its
   * ten dependencies and runs its conditional registration as a state listener.
   */
  public static final class ProvideKindleConnectEventHandlerProvidesAdapter extends ProvidesBinding<KindleConnectEventHandler> implements Provider<KindleConnectEventHandler> {
    private final CSActivityModule module;
    private Binding<android.app.Activity> activity;
    private Binding<com.amazon.csapp.core.kindleconnect.KindleConnect> kindleConnect;

    public ProvideKindleConnectEventHandlerProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler", true, "com.amazon.csapp.dagger.CSActivityModule", "provideKindleConnectEventHandler");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // Activity, not Context, is requested here, though both keys resolve to the same object.
      activity = (Binding<android.app.Activity>) linker.requestBinding("android.app.Activity", CSActivityModule.class, getClass().getClassLoader());
      kindleConnect = (Binding<com.amazon.csapp.core.kindleconnect.KindleConnect>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.KindleConnect", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
      getBindings.add(kindleConnect);
    }

    @Override public KindleConnectEventHandler get() {
      return module.provideKindleConnectEventHandler(activity.get(), kindleConnect.get());
    }
  }

  /**
   * Single dependency on Utilities, which this module does not contribute.
   */
  public static final class ProvideIntentDataFactoryProvidesAdapter extends ProvidesBinding<IntentDataFactory> implements Provider<IntentDataFactory> {
    private final CSActivityModule module;
    private Binding<com.amazon.csapp.core.utils.Utilities> utilities;

    public ProvideIntentDataFactoryProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.intent.IntentDataFactory", true, "com.amazon.csapp.dagger.CSActivityModule", "provideIntentDataFactory");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      utilities = (Binding<com.amazon.csapp.core.utils.Utilities>) linker.requestBinding("com.amazon.csapp.core.utils.Utilities", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(utilities);
    }

    @Override public IntentDataFactory get() {
      return module.provideIntentDataFactory(utilities.get());
    }
  }

  /**
   * The widest binding: fourteen dependencies covering the activity, connectivity, demo mode,
   * resources, view creation, view history, intent data, five view or fragment factories, metrics
   * and homework assignments.
   */
  public static final class ProvideViewManagerProvidesAdapter extends ProvidesBinding<ViewManager> implements Provider<ViewManager> {
    private final CSActivityModule module;
    private Binding<android.app.Activity> activity;
    private Binding<com.amazon.csapp.core.connectivity.ConnectivityChecker> connectivityChecker;
    private Binding<com.amazon.csapp.core.demo.CSAppDemoManager> demoManager;
    private Binding<com.amazon.csapp.core.resources.ResourceManager> resourceManager;
    private Binding<com.amazon.csapp.customviews.ViewFactory> viewFactory;
    private Binding<com.amazon.csapp.core.history.ViewHistory> viewHistory;
    private Binding<com.amazon.csapp.intent.IntentDataFactory> intentDataFactory;
    /**
     * Declared with dotted source names; attach requests these nested Factory types by binary name
     * instead.
     */
    private Binding<com.amazon.csapp.customviews.CSAppLandingFragment.Factory> landingFragmentFactory;
    private Binding<com.amazon.csapp.customviews.CSAppNativeActionListView.Factory> actionListViewFactory;
    private Binding<com.amazon.csapp.customviews.CSAppSettingsFragment.Factory> settingsFactory;
    private Binding<com.amazon.csapp.customviews.CSAppSearchResultsView.Factory> searchResultsFactory;
    private Binding<com.amazon.csapp.customviews.CSAppNativeView.Factory> nativeViewFactory;
    private Binding<com.amazon.csapp.acos.metrics.MetricEventManager> metricEventManager;
    /**
     * HomeworkAssignmentManager is not contributed by this module's getBindings, so it must come
     * from elsewhere in the graph.
     */
    private Binding<com.amazon.csapp.acos.homework.HomeworkAssignmentManager> hwManager;

    public ProvideViewManagerProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.ViewManager", true, "com.amazon.csapp.dagger.CSActivityModule", "provideViewManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<android.app.Activity>) linker.requestBinding("android.app.Activity", CSActivityModule.class, getClass().getClassLoader());
      connectivityChecker = (Binding<com.amazon.csapp.core.connectivity.ConnectivityChecker>) linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", CSActivityModule.class, getClass().getClassLoader());
      demoManager = (Binding<com.amazon.csapp.core.demo.CSAppDemoManager>) linker.requestBinding("com.amazon.csapp.core.demo.CSAppDemoManager", CSActivityModule.class, getClass().getClassLoader());
      resourceManager = (Binding<com.amazon.csapp.core.resources.ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSActivityModule.class, getClass().getClassLoader());
      viewFactory = (Binding<com.amazon.csapp.customviews.ViewFactory>) linker.requestBinding("com.amazon.csapp.customviews.ViewFactory", CSActivityModule.class, getClass().getClassLoader());
      viewHistory = (Binding<com.amazon.csapp.core.history.ViewHistory>) linker.requestBinding("com.amazon.csapp.core.history.ViewHistory", CSActivityModule.class, getClass().getClassLoader());
      intentDataFactory = (Binding<com.amazon.csapp.intent.IntentDataFactory>) linker.requestBinding("com.amazon.csapp.intent.IntentDataFactory", CSActivityModule.class, getClass().getClassLoader());
      // Keys use binary class names, so the nested Factory is written with a $ after
      // CSAppLandingFragment rather than a dot; the same holds for the four factory keys that
      // follow.
      landingFragmentFactory = (Binding<com.amazon.csapp.customviews.CSAppLandingFragment.Factory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppLandingFragment$Factory", CSActivityModule.class, getClass().getClassLoader());
      actionListViewFactory = (Binding<com.amazon.csapp.customviews.CSAppNativeActionListView.Factory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppNativeActionListView$Factory", CSActivityModule.class, getClass().getClassLoader());
      settingsFactory = (Binding<com.amazon.csapp.customviews.CSAppSettingsFragment.Factory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppSettingsFragment$Factory", CSActivityModule.class, getClass().getClassLoader());
      searchResultsFactory = (Binding<com.amazon.csapp.customviews.CSAppSearchResultsView.Factory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppSearchResultsView$Factory", CSActivityModule.class, getClass().getClassLoader());
      nativeViewFactory = (Binding<com.amazon.csapp.customviews.CSAppNativeView.Factory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppNativeView$Factory", CSActivityModule.class, getClass().getClassLoader());
      metricEventManager = (Binding<com.amazon.csapp.acos.metrics.MetricEventManager>) linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager", CSActivityModule.class, getClass().getClassLoader());
      hwManager = (Binding<com.amazon.csapp.acos.homework.HomeworkAssignmentManager>) linker.requestBinding("com.amazon.csapp.acos.homework.HomeworkAssignmentManager", CSActivityModule.class, getClass().getClassLoader());
    }

    /**
     * Order here has no effect on the result; the set only tells the graph which bindings this one
     * relies on.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
      getBindings.add(connectivityChecker);
      getBindings.add(demoManager);
      getBindings.add(resourceManager);
      getBindings.add(viewFactory);
      getBindings.add(viewHistory);
      getBindings.add(intentDataFactory);
      getBindings.add(landingFragmentFactory);
      getBindings.add(actionListViewFactory);
      getBindings.add(settingsFactory);
      getBindings.add(searchResultsFactory);
      getBindings.add(nativeViewFactory);
      getBindings.add(metricEventManager);
      getBindings.add(hwManager);
    }

    @Override public ViewManager get() {
      // Resolving viewFactory pulls in CustomerCookieManager, MetricEventManager, ViewUtilities
      // and the header bar controller; metricEventManager here is the same singleton ViewFactory
      // received.
      return module.provideViewManager(activity.get(), connectivityChecker.get(), demoManager.get(), resourceManager.get(), viewFactory.get(), viewHistory.get(), intentDataFactory.get(), landingFragmentFactory.get(), actionListViewFactory.get(), settingsFactory.get(), searchResultsFactory.get(), nativeViewFactory.get(), metricEventManager.get(), hwManager.get());
    }
  }

  /**
   * The module method takes no parameters, so there is nothing to attach or report and get just
   * calls it.
   */
  public static final class ProvideActivityUtilitiesProvidesAdapter extends ProvidesBinding<ActivityUtilities> implements Provider<ActivityUtilities> {
    private final CSActivityModule module;

    public ProvideActivityUtilitiesProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.utils.ActivityUtilities", true, "com.amazon.csapp.dagger.CSActivityModule", "provideActivityUtilities");
      this.module = module;
      setLibrary(false);
    }

    @Override public ActivityUtilities get() {
      return module.provideActivityUtilities();
    }
  }

  /**
   * Needs android Resources, which this module does not contribute, plus ResourceManager and the
   * LocaleUtilities and URLUtilities singletons provided here.
   */
  public static final class ProvideViewUtilitiesProvidesAdapter extends ProvidesBinding<ViewUtilities> implements Provider<ViewUtilities> {
    private final CSActivityModule module;
    private Binding<android.content.res.Resources> nativeResources;
    private Binding<com.amazon.csapp.core.resources.ResourceManager> resources;
    private Binding<com.amazon.csapp.core.utils.LocaleUtilities> localeUtilities;
    private Binding<com.amazon.csapp.core.utils.URLUtilities> urlUtilities;

    public ProvideViewUtilitiesProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.utils.ViewUtilities", true, "com.amazon.csapp.dagger.CSActivityModule", "provideViewUtilities");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      nativeResources = (Binding<android.content.res.Resources>) linker.requestBinding("android.content.res.Resources", CSActivityModule.class, getClass().getClassLoader());
      resources = (Binding<com.amazon.csapp.core.resources.ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSActivityModule.class, getClass().getClassLoader());
      localeUtilities = (Binding<com.amazon.csapp.core.utils.LocaleUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.LocaleUtilities", CSActivityModule.class, getClass().getClassLoader());
      urlUtilities = (Binding<com.amazon.csapp.core.utils.URLUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.URLUtilities", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(nativeResources);
      getBindings.add(resources);
      getBindings.add(localeUtilities);
      getBindings.add(urlUtilities);
    }

    @Override public ViewUtilities get() {
      return module.provideViewUtilities(nativeResources.get(), resources.get(), localeUtilities.get(), urlUtilities.get());
    }
  }

  /**
   * The key is AmazonPolicyManager while the method is named provideParentalControlPolicy; other
   * bindings request it by the type key, never the method name.
   */
  public static final class ProvideParentalControlPolicyProvidesAdapter extends ProvidesBinding<AmazonPolicyManager> implements Provider<AmazonPolicyManager> {
    private final CSActivityModule module;
    private Binding<android.content.Context> context;

    public ProvideParentalControlPolicyProvidesAdapter(CSActivityModule module) {
      super("com.amazon.policy.AmazonPolicyManager", true, "com.amazon.csapp.dagger.CSActivityModule", "provideParentalControlPolicy");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public AmazonPolicyManager get() {
      return module.provideParentalControlPolicy(context.get());
    }
  }

  /**
   * UserPreferences depends on MetricEventManager, so obtaining preferences first builds the
   * metrics manager and its own seven dependencies.
   */
  public static final class ProvideUserPreferencesProvidesAdapter extends ProvidesBinding<UserPreferences> implements Provider<UserPreferences> {
    private final CSActivityModule module;
    private Binding<android.content.Context> context;
    private Binding<com.amazon.csapp.acos.metrics.MetricEventManager> metricEventManager;

    public ProvideUserPreferencesProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.preferences.UserPreferences", true, "com.amazon.csapp.dagger.CSActivityModule", "provideUserPreferences");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
      metricEventManager = (Binding<com.amazon.csapp.acos.metrics.MetricEventManager>) linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(metricEventManager);
    }

    @Override public UserPreferences get() {
      return module.provideUserPreferences(context.get(), metricEventManager.get());
    }
  }

  /**
   * The blocker needs Context and the PackageBlockerParser singleton; both are contributed by this
   * module, so this binding links without outside keys.
   */
  public static final class ProvidePackageBlockerProvidesAdapter extends ProvidesBinding<PackageBlocker> implements Provider<PackageBlocker> {
    private final CSActivityModule module;
    private Binding<android.content.Context> context;
    private Binding<com.amazon.csapp.core.utils.PackageBlockerParser> packageBlockerParser;

    public ProvidePackageBlockerProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.utils.PackageBlocker", true, "com.amazon.csapp.dagger.CSActivityModule", "providePackageBlocker");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
      packageBlockerParser = (Binding<com.amazon.csapp.core.utils.PackageBlockerParser>) linker.requestBinding("com.amazon.csapp.core.utils.PackageBlockerParser", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(packageBlockerParser);
    }

    @Override public PackageBlocker get() {
      return module.providePackageBlocker(context.get(), packageBlockerParser.get());
    }
  }

  /**
   * Seven dependencies; ConnectivityChecker pulls in the chain CSConnectivityManager,
   * ConnectivityManager, Context, while Utilities, ResourceManager and CSAppDYKManager must come
   * from outside this module.
   */
  public static final class ProvideMetricEventManagerProvidesAdapter extends ProvidesBinding<MetricEventManager> implements Provider<MetricEventManager> {
    private final CSActivityModule module;
    private Binding<android.content.Context> context;
    private Binding<com.amazon.csapp.core.utils.Utilities> utilities;
    private Binding<com.amazon.csapp.core.utils.URLUtilities> urlUtilities;
    private Binding<com.amazon.csapp.core.connectivity.ConnectivityChecker> connCheckerInstance;
    private Binding<com.amazon.client.metrics.MetricsFactory> metricsFactory;
    private Binding<com.amazon.csapp.core.resources.ResourceManager> resourceManager;
    private Binding<com.amazon.csapp.acos.dyk.CSAppDYKManager> dykManager;

    public ProvideMetricEventManagerProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.acos.metrics.MetricEventManager", true, "com.amazon.csapp.dagger.CSActivityModule", "provideMetricEventManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
      utilities = (Binding<com.amazon.csapp.core.utils.Utilities>) linker.requestBinding("com.amazon.csapp.core.utils.Utilities", CSActivityModule.class, getClass().getClassLoader());
      urlUtilities = (Binding<com.amazon.csapp.core.utils.URLUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.URLUtilities", CSActivityModule.class, getClass().getClassLoader());
      connCheckerInstance = (Binding<com.amazon.csapp.core.connectivity.ConnectivityChecker>) linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", CSActivityModule.class, getClass().getClassLoader());
      metricsFactory = (Binding<com.amazon.client.metrics.MetricsFactory>) linker.requestBinding("com.amazon.client.metrics.MetricsFactory", CSActivityModule.class, getClass().getClassLoader());
      resourceManager = (Binding<com.amazon.csapp.core.resources.ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSActivityModule.class, getClass().getClassLoader());
      dykManager = (Binding<com.amazon.csapp.acos.dyk.CSAppDYKManager>) linker.requestBinding("com.amazon.csapp.acos.dyk.CSAppDYKManager", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(utilities);
      getBindings.add(urlUtilities);
      getBindings.add(connCheckerInstance);
      getBindings.add(metricsFactory);
      getBindings.add(resourceManager);
      getBindings.add(dykManager);
    }

    @Override public MetricEventManager get() {
      // The module method derives a URL lookup map from resourceManager before constructing the
      // manager, so ResourceManager is needed here even though the manager's constructor does not
      // take it directly.
      return module.provideMetricEventManager(context.get(), utilities.get(), urlUtilities.get(), connCheckerInstance.get(), metricsFactory.get(), resourceManager.get(), dykManager.get());
    }
  }

  /**
   * Only Context is needed; the module converts it to the application context before fetching the
   * factory.
   */
  public static final class ProvideMetricsFactoryProvidesAdapter extends ProvidesBinding<MetricsFactory> implements Provider<MetricsFactory> {
    private final CSActivityModule module;
    private Binding<android.content.Context> context;

    public ProvideMetricsFactoryProvidesAdapter(CSActivityModule module) {
      super("com.amazon.client.metrics.MetricsFactory", true, "com.amazon.csapp.dagger.CSActivityModule", "provideMetricsFactory");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public MetricsFactory get() {
      return module.provideMetricsFactory(context.get());
    }
  }

  /**
   * Demo manager built from Context alone; as a singleton, every dependant such as ViewManager
   * shares one instance.
   */
  public static final class ProvideDemoManagerProvidesAdapter extends ProvidesBinding<CSAppDemoManager> implements Provider<CSAppDemoManager> {
    private final CSActivityModule module;
    private Binding<android.content.Context> context;

    public ProvideDemoManagerProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.demo.CSAppDemoManager", true, "com.amazon.csapp.dagger.CSActivityModule", "provideDemoManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public CSAppDemoManager get() {
      return module.provideDemoManager(context.get());
    }
  }

  /**
   * No dependencies, so the first request simply constructs the history and later requests reuse
   * it.
   */
  public static final class ProvideViewHistoryProvidesAdapter extends ProvidesBinding<ViewHistory> implements Provider<ViewHistory> {
    private final CSActivityModule module;

    public ProvideViewHistoryProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.history.ViewHistory", true, "com.amazon.csapp.dagger.CSActivityModule", "provideViewHistory");
      this.module = module;
      setLibrary(false);
    }

    @Override public ViewHistory get() {
      return module.provideViewHistory();
    }
  }

  /**
   * Declares no dependencies even though the controller is built with the activity: the module
   * passes its own activity field, so the graph sees no edge to the Activity key.
   */
  public static final class ProvideActivityHeaderBarControllerProvidesAdapter extends ProvidesBinding<ActivityHeaderBarController> implements Provider<ActivityHeaderBarController> {
    private final CSActivityModule module;

    public ProvideActivityHeaderBarControllerProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.customviews.ActivityHeaderBarController", true, "com.amazon.csapp.dagger.CSActivityModule", "provideActivityHeaderBarController");
      this.module = module;
      setLibrary(false);
    }

    @Override public ActivityHeaderBarController get() {
      return module.provideActivityHeaderBarController();
    }
  }

  /**
   * Nine dependencies, ordered to match provideViewFactory's parameters; of these,
   * CSAppWebViewClientFactory, JSHandlerFactory and ResourceManager are not contributed by this
   * module.
   */
  public static final class ProvideViewFactoryProvidesAdapter extends ProvidesBinding<ViewFactory> implements Provider<ViewFactory> {
    private final CSActivityModule module;
    private Binding<com.amazon.csapp.web.CustomerCookieManager> cookies;
    private Binding<com.amazon.csapp.customviews.CSAppWebViewClientFactory> webViewClientFactory;
    private Binding<com.amazon.csapp.JSHandlerFactory> jsHandlerFactory;
    private Binding<com.amazon.csapp.core.utils.LocaleUtilities> localeUtils;
    private Binding<com.amazon.csapp.acos.metrics.MetricEventManager> metricEventManager;
    private Binding<com.amazon.csapp.core.resources.ResourceManager> resourceManager;
    private Binding<com.amazon.csapp.core.utils.URLUtilities> urlUtils;
    private Binding<com.amazon.csapp.utils.ViewUtilities> viewUtilities;
    private Binding<com.amazon.csapp.core.customviews.ActivityHeaderBarController> headerController;

    public ProvideViewFactoryProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.customviews.ViewFactory", true, "com.amazon.csapp.dagger.CSActivityModule", "provideViewFactory");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      cookies = (Binding<com.amazon.csapp.web.CustomerCookieManager>) linker.requestBinding("com.amazon.csapp.web.CustomerCookieManager", CSActivityModule.class, getClass().getClassLoader());
      webViewClientFactory = (Binding<com.amazon.csapp.customviews.CSAppWebViewClientFactory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppWebViewClientFactory", CSActivityModule.class, getClass().getClassLoader());
      jsHandlerFactory = (Binding<com.amazon.csapp.JSHandlerFactory>) linker.requestBinding("com.amazon.csapp.JSHandlerFactory", CSActivityModule.class, getClass().getClassLoader());
      localeUtils = (Binding<com.amazon.csapp.core.utils.LocaleUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.LocaleUtilities", CSActivityModule.class, getClass().getClassLoader());
      metricEventManager = (Binding<com.amazon.csapp.acos.metrics.MetricEventManager>) linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager", CSActivityModule.class, getClass().getClassLoader());
      resourceManager = (Binding<com.amazon.csapp.core.resources.ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSActivityModule.class, getClass().getClassLoader());
      urlUtils = (Binding<com.amazon.csapp.core.utils.URLUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.URLUtilities", CSActivityModule.class, getClass().getClassLoader());
      viewUtilities = (Binding<com.amazon.csapp.utils.ViewUtilities>) linker.requestBinding("com.amazon.csapp.utils.ViewUtilities", CSActivityModule.class, getClass().getClassLoader());
      headerController = (Binding<com.amazon.csapp.core.customviews.ActivityHeaderBarController>) linker.requestBinding("com.amazon.csapp.core.customviews.ActivityHeaderBarController", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(cookies);
      getBindings.add(webViewClientFactory);
      getBindings.add(jsHandlerFactory);
      getBindings.add(localeUtils);
      getBindings.add(metricEventManager);
      getBindings.add(resourceManager);
      getBindings.add(urlUtils);
      getBindings.add(viewUtilities);
      getBindings.add(headerController);
    }

    @Override public ViewFactory get() {
      // Also builds CustomerCookieManager and ViewUtilities on first use; the module additionally
      // hands its own activity field to the view factory, outside this binding's dependency list.
      return module.provideViewFactory(cookies.get(), webViewClientFactory.get(), jsHandlerFactory.get(), localeUtils.get(), metricEventManager.get(), resourceManager.get(), urlUtils.get(), viewUtilities.get(), headerController.get());
    }
  }

  /**
   * Parser built from Context; the PackageBlocker binding requests it and, being a singleton,
   * shares the one instance.
   */
  public static final class ProvidePackageBlockerParserProvidesAdapter extends ProvidesBinding<PackageBlockerParser> implements Provider<PackageBlockerParser> {
    private final CSActivityModule module;
    private Binding<android.content.Context> context;

    public ProvidePackageBlockerParserProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.utils.PackageBlockerParser", true, "com.amazon.csapp.dagger.CSActivityModule", "providePackageBlockerParser");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public PackageBlockerParser get() {
      return module.providePackageBlockerParser(context.get());
    }
  }

  /**
   * URLUtilities needs only ResourceManager, which comes from outside this module; LocaleUtilities
   * below has the same single dependency.
   */
  public static final class ProvideURLUtilitiesProvidesAdapter extends ProvidesBinding<URLUtilities> implements Provider<URLUtilities> {
    private final CSActivityModule module;
    private Binding<com.amazon.csapp.core.resources.ResourceManager> resourceManager;

    public ProvideURLUtilitiesProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.utils.URLUtilities", true, "com.amazon.csapp.dagger.CSActivityModule", "provideURLUtilities");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      resourceManager = (Binding<com.amazon.csapp.core.resources.ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(resourceManager);
    }

    @Override public URLUtilities get() {
      return module.provideURLUtilities(resourceManager.get());
    }
  }

  public static final class ProvideLocaleUtilitiesProvidesAdapter extends ProvidesBinding<LocaleUtilities> implements Provider<LocaleUtilities> {
    private final CSActivityModule module;
    private Binding<com.amazon.csapp.core.resources.ResourceManager> resourceManager;

    public ProvideLocaleUtilitiesProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.utils.LocaleUtilities", true, "com.amazon.csapp.dagger.CSActivityModule", "provideLocaleUtilities");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      resourceManager = (Binding<com.amazon.csapp.core.resources.ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(resourceManager);
    }

    @Override public LocaleUtilities get() {
      return module.provideLocaleUtilities(resourceManager.get());
    }
  }

  /**
   * Checker inputs are Context, Utilities for the emulator test, the CSConnectivityManager
   * singleton and ResourceManager; the module picks one of two implementations inside get.
   */
  public static final class ProvideConnectivityCheckerProvidesAdapter extends ProvidesBinding<ConnectivityChecker> implements Provider<ConnectivityChecker> {
    private final CSActivityModule module;
    private Binding<android.content.Context> context;
    private Binding<com.amazon.csapp.core.utils.Utilities> utilities;
    private Binding<com.amazon.csapp.core.connectivity.CSConnectivityManager> connectivityManager;
    private Binding<com.amazon.csapp.core.resources.ResourceManager> resourceManager;

    public ProvideConnectivityCheckerProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.connectivity.ConnectivityChecker", true, "com.amazon.csapp.dagger.CSActivityModule", "provideConnectivityChecker");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", CSActivityModule.class, getClass().getClassLoader());
      utilities = (Binding<com.amazon.csapp.core.utils.Utilities>) linker.requestBinding("com.amazon.csapp.core.utils.Utilities", CSActivityModule.class, getClass().getClassLoader());
      connectivityManager = (Binding<com.amazon.csapp.core.connectivity.CSConnectivityManager>) linker.requestBinding("com.amazon.csapp.core.connectivity.CSConnectivityManager", CSActivityModule.class, getClass().getClassLoader());
      resourceManager = (Binding<com.amazon.csapp.core.resources.ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(utilities);
      getBindings.add(connectivityManager);
      getBindings.add(resourceManager);
    }

    @Override public ConnectivityChecker get() {
      // All four arguments are resolved before the module method runs, so CSConnectivityManager
      // and its ConnectivityManager are built even when the emulator variant is chosen.
      return module.provideConnectivityChecker(context.get(), utilities.get(), connectivityManager.get(), resourceManager.get());
    }
  }

  /**
   * Wraps the platform ConnectivityManager, requested by the android.net key that the adapter with
   * suffix 2 supplies.
   */
  public static final class ProvideConnectivityManagerProvidesAdapter extends ProvidesBinding<CSConnectivityManager> implements Provider<CSConnectivityManager> {
    private final CSActivityModule module;
    private Binding<android.net.ConnectivityManager> connectivityManager;

    public ProvideConnectivityManagerProvidesAdapter(CSActivityModule module) {
      super("com.amazon.csapp.core.connectivity.CSConnectivityManager", true, "com.amazon.csapp.dagger.CSActivityModule", "provideConnectivityManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      connectivityManager = (Binding<android.net.ConnectivityManager>) linker.requestBinding("android.net.ConnectivityManager", CSActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connectivityManager);
    }

    @Override public CSConnectivityManager get() {
      return module.provideConnectivityManager(connectivityManager.get());
    }
  }

  public static final class ProvideActivityProvidesAdapter extends ProvidesBinding<Activity> implements Provider<Activity> {
    private final CSActivityModule module;

    public ProvideActivityProvidesAdapter(CSActivityModule module) {
      // The second argument false marks this binding as not a singleton, so the graph calls
      // provideActivity on every request, which still returns the same field each time.
      super("android.app.Activity", false, "com.amazon.csapp.dagger.CSActivityModule", "provideActivity");
      this.module = module;
      setLibrary(false);
    }

    @Override public Activity get() {
      return module.provideActivity();
    }
  }

  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final CSActivityModule module;

    public ProvideContextProvidesAdapter(CSActivityModule module) {
      // Also not a singleton; each request re-reads the module's activity field, so Context
      // requests never create anything.
      super("android.content.Context", false, "com.amazon.csapp.dagger.CSActivityModule", "provideContext");
      this.module = module;
      setLibrary(false);
    }

    @Override public Context get() {
      return module.provideContext();
    }
  }
}
