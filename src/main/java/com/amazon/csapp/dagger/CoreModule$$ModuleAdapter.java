/*
 * Registers fifteen keyed bindings with the Dagger 1 runtime so the object graph can build the
 * objects that CoreModule's provider methods create. getBindings adds one adapter per provided
 * type, keyed by the type's fully qualified class name. Each adapter holds the module, looks up
 * the bindings for its parameters in attach, and reports them in getDependencies so the graph can
 * be validated. In get, it pulls each dependency's value and passes it to the matching module
 * method. Context is the root of every chain and the one adapter with no dependencies. The linker
 * must call attach before get, or the Binding fields are still null.
 */
package com.amazon.csapp.dagger;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.acos.identity.AccountNotificationReceiver;
import com.amazon.csapp.core.connectivity.CSConnectivityManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.settings.CustomerSettingsManager;
import com.amazon.csapp.core.settings.DeviceSettingManager;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.Utilities;
import com.amazon.csapp.core.web.JSONRetriever;
import com.amazon.csapp.search.SearchProvider;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class CoreModule$$ModuleAdapter extends ModuleAdapter<CoreModule> {
  /**
   * No entry points, static injections or included modules are declared, so this module only
   * contributes provider bindings.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public CoreModule$$ModuleAdapter() {
    // Dagger 1 reads these arguments as module class, injectable types, static injections,
    // overrides=false, includes, complete=true, library=true. Because the module is complete,
    // every key requested in the attach methods below must also be contributed in getBindings, and
    // here each one is.
    super(CoreModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Each key must match, character for character, the strings used in the requestBinding calls
   * below, or the dependency stays unresolved at link time. Two keys,
   * android.net.ConnectivityManager and CSConnectivityManager, are served by module methods that
   * share the name provideConnectivityManager, so they get distinct adapter classes.
   */
  @Override public void getBindings(BindingsGroup map, CoreModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.connectivity.CSConnectivityManager", new ProvideConnectivityManagerProvidesAdapter2(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", new ProvideConnectivityCheckerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.web.JSONRetriever", new ProviderJSONRetrieverProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.search.SearchProvider", new ProvideSearchProviderProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.identity.AmazonAccountManager", new ProvideAmazonAccountManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.settings.CustomerSettingsManager", new ProvideSettingsManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.settings.DeviceSettingManager", new ProvideDeviceSettingManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.utils.Utilities", new ProvideUtilitiesProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.resources.ResourceManager", new ProvideResourceManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.core.utils.LocaleUtilities", new ProvideLocaleUtilitiesProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.acos.homework.HomeworkAssignmentManager", new ProvideHomeworkAssignmentManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.csapp.acos.identity.AccountNotificationReceiver", new ProvideAccountNotificationReceiverProvidesAdapter(module));
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.acos.identity.AccountNotificationReceiver}
   */
  public static final class ProvideAccountNotificationReceiverProvidesAdapter extends ProvidesBinding<AccountNotificationReceiver> implements Provider<AccountNotificationReceiver> {
    /**
     * Module instance whose provider method get calls; every adapter built in getBindings receives
     * the same one.
     */
    private final CoreModule module;
    /**
     * Set by attach; null until the linker links this binding.
     */
    private Binding<Context> context;

    public ProvideAccountNotificationReceiverProvidesAdapter(CoreModule module) {
      // true marks the binding as a singleton, matching @Singleton on the module method, so the
      // graph reuses one receiver. The last two strings identify the provider method's class and
      // name.
      super("com.amazon.csapp.acos.identity.AccountNotificationReceiver", true, "com.amazon.csapp.dagger.CoreModule", "provideAccountNotificationReceiver");
      this.module = module;
      // Library bindings are not reported as unused when nothing in the graph injects them.
      setLibrary(true);
    }

    /**
     * Runs during linking, before any get; it resolves the Context key through this adapter's
     * ClassLoader and records CoreModule as the requester.
     */
    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", CoreModule.class, getClass().getClassLoader());
    }

    /**
     * Lists the bindings get will read so the graph can be checked for missing or cyclic
     * dependencies; nothing here is a member injection, so injectMembersBindings is left
     * untouched.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public AccountNotificationReceiver get() {
      // Context is the only input, read through its binding on each call; reuse of the result
      // comes from the singleton flag set in the constructor.
      return module.provideAccountNotificationReceiver(context.get());
    }
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.acos.homework.HomeworkAssignmentManager}
   */
  public static final class ProvideHomeworkAssignmentManagerProvidesAdapter extends ProvidesBinding<HomeworkAssignmentManager> implements Provider<HomeworkAssignmentManager> {
    private final CoreModule module;
    private Binding<Context> context;
    private Binding<Utilities> utilities;
    private Binding<ConnectivityChecker> connManager;
    private Binding<AccountNotificationReceiver> acctReceiver;
    private Binding<DeviceSettingManager> dsManager;
    private Binding<CustomerSettingsManager> csManager;

    public ProvideHomeworkAssignmentManagerProvidesAdapter(CoreModule module) {
      super("com.amazon.csapp.acos.homework.HomeworkAssignmentManager", true, "com.amazon.csapp.dagger.CoreModule", "provideHomeworkAssignmentManager");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Six lookups, one per parameter of provideHomeworkAssignmentManager, and each starts its own
     * chain. For example, ConnectivityChecker pulls Context, Utilities, CSConnectivityManager and
     * ResourceManager. ResourceManager in turn pulls CustomerSettingsManager, which pulls
     * AmazonAccountManager.
     */
    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", CoreModule.class, getClass().getClassLoader());
      utilities = (Binding<Utilities>) linker.requestBinding("com.amazon.csapp.core.utils.Utilities", CoreModule.class, getClass().getClassLoader());
      connManager = (Binding<ConnectivityChecker>) linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", CoreModule.class, getClass().getClassLoader());
      acctReceiver = (Binding<AccountNotificationReceiver>) linker.requestBinding("com.amazon.csapp.acos.identity.AccountNotificationReceiver", CoreModule.class, getClass().getClassLoader());
      dsManager = (Binding<DeviceSettingManager>) linker.requestBinding("com.amazon.csapp.core.settings.DeviceSettingManager", CoreModule.class, getClass().getClassLoader());
      csManager = (Binding<CustomerSettingsManager>) linker.requestBinding("com.amazon.csapp.core.settings.CustomerSettingsManager", CoreModule.class, getClass().getClassLoader());
    }

    /**
     * Must list the same six bindings attach requested; leaving one out hides it from validation,
     * though get still reads it.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(utilities);
      getBindings.add(connManager);
      getBindings.add(acctReceiver);
      getBindings.add(dsManager);
      getBindings.add(csManager);
    }

    @Override public HomeworkAssignmentManager get() {
      // Argument order must follow the module method's parameter list: context, utilities,
      // connectivity checker, account receiver, device settings, then customer settings.
      return module.provideHomeworkAssignmentManager(context.get(), utilities.get(), connManager.get(), acctReceiver.get(), dsManager.get(), csManager.get());
    }
  }

  /**
   * Provides an instance of {@code android.content.res.Resources}
   */
  public static final class ProvideResourcesProvidesAdapter extends ProvidesBinding<Resources> implements Provider<Resources> {
    private final CoreModule module;
    private Binding<Context> context;

    public ProvideResourcesProvidesAdapter(CoreModule module) {
      super("android.content.res.Resources", true, "com.amazon.csapp.dagger.CoreModule", "provideResources");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public Resources get() {
      // Resources comes from the bound Context, which is always the Context handed to the
      // CoreModule constructor.
      return module.provideResources(context.get());
    }
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.core.utils.LocaleUtilities}
   */
  public static final class ProvideLocaleUtilitiesProvidesAdapter extends ProvidesBinding<LocaleUtilities> implements Provider<LocaleUtilities> {
    private final CoreModule module;
    private Binding<ResourceManager> resources;

    public ProvideLocaleUtilitiesProvidesAdapter(CoreModule module) {
      super("com.amazon.csapp.core.utils.LocaleUtilities", true, "com.amazon.csapp.dagger.CoreModule", "provideLocaleUtilities");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // This requests ResourceManager, a different key from android.content.res.Resources, even
      // though the field is named resources.
      resources = (Binding<ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(resources);
    }

    @Override public LocaleUtilities get() {
      // Building LocaleUtilities first builds ResourceManager, which needs Context, Resources,
      // CustomerSettingsManager and DeviceSettingManager.
      return module.provideLocaleUtilities(resources.get());
    }
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.core.resources.ResourceManager}
   */
  public static final class ProvideResourceManagerProvidesAdapter extends ProvidesBinding<ResourceManager> implements Provider<ResourceManager> {
    private final CoreModule module;
    private Binding<Context> context;
    private Binding<Resources> resources;
    private Binding<CustomerSettingsManager> settingsManager;
    private Binding<DeviceSettingManager> deviceSettingManager;

    public ProvideResourceManagerProvidesAdapter(CoreModule module) {
      super("com.amazon.csapp.core.resources.ResourceManager", true, "com.amazon.csapp.dagger.CoreModule", "provideResourceManager");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Four lookups feed provideResourceManager. CustomerSettingsManager brings
     * AmazonAccountManager into the chain, and Resources is itself derived from Context.
     */
    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", CoreModule.class, getClass().getClassLoader());
      resources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", CoreModule.class, getClass().getClassLoader());
      settingsManager = (Binding<CustomerSettingsManager>) linker.requestBinding("com.amazon.csapp.core.settings.CustomerSettingsManager", CoreModule.class, getClass().getClassLoader());
      deviceSettingManager = (Binding<DeviceSettingManager>) linker.requestBinding("com.amazon.csapp.core.settings.DeviceSettingManager", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(resources);
      getBindings.add(settingsManager);
      getBindings.add(deviceSettingManager);
    }

    @Override public ResourceManager get() {
      // Argument order matches the module method: context, resources, settingsManager,
      // deviceSettingManager.
      return module.provideResourceManager(context.get(), resources.get(), settingsManager.get(), deviceSettingManager.get());
    }
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.core.utils.Utilities}
   */
  public static final class ProvideUtilitiesProvidesAdapter extends ProvidesBinding<Utilities> implements Provider<Utilities> {
    private final CoreModule module;
    private Binding<Context> context;
    private Binding<DeviceSettingManager> deviceSettingManager;

    public ProvideUtilitiesProvidesAdapter(CoreModule module) {
      super("com.amazon.csapp.core.utils.Utilities", true, "com.amazon.csapp.dagger.CoreModule", "provideUtilities");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", CoreModule.class, getClass().getClassLoader());
      // ConnectivityChecker and JSONRetriever both depend on Utilities. Giving Utilities a
      // dependency on either of them would close a cycle that getDependencies validation reports.
      deviceSettingManager = (Binding<DeviceSettingManager>) linker.requestBinding("com.amazon.csapp.core.settings.DeviceSettingManager", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(deviceSettingManager);
    }

    @Override public Utilities get() {
      // Context first, then device settings, matching provideUtilities.
      return module.provideUtilities(context.get(), deviceSettingManager.get());
    }
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.core.settings.DeviceSettingManager}
   */
  public static final class ProvideDeviceSettingManagerProvidesAdapter extends ProvidesBinding<DeviceSettingManager> implements Provider<DeviceSettingManager> {
    private final CoreModule module;
    private Binding<Context> context;

    public ProvideDeviceSettingManagerProvidesAdapter(CoreModule module) {
      super("com.amazon.csapp.core.settings.DeviceSettingManager", true, "com.amazon.csapp.dagger.CoreModule", "provideDeviceSettingManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Context is requested because provideDeviceSettingManager declares it as a parameter.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public DeviceSettingManager get() {
      return module.provideDeviceSettingManager(context.get());
    }
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.core.settings.CustomerSettingsManager}
   */
  public static final class ProvideSettingsManagerProvidesAdapter extends ProvidesBinding<CustomerSettingsManager> implements Provider<CustomerSettingsManager> {
    private final CoreModule module;
    private Binding<AmazonAccountManager> amazonAccountManager;

    public ProvideSettingsManagerProvidesAdapter(CoreModule module) {
      // Registered under the CustomerSettingsManager key although the module method is named
      // provideSettingsManager; consumers look bindings up by key, not by method name.
      super("com.amazon.csapp.core.settings.CustomerSettingsManager", true, "com.amazon.csapp.dagger.CoreModule", "provideSettingsManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The only dependency is AmazonAccountManager, which in turn needs just Context.
      amazonAccountManager = (Binding<AmazonAccountManager>) linker.requestBinding("com.amazon.csapp.core.identity.AmazonAccountManager", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(amazonAccountManager);
    }

    @Override public CustomerSettingsManager get() {
      return module.provideSettingsManager(amazonAccountManager.get());
    }
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.core.identity.AmazonAccountManager}
   */
  public static final class ProvideAmazonAccountManagerProvidesAdapter extends ProvidesBinding<AmazonAccountManager> implements Provider<AmazonAccountManager> {
    private final CoreModule module;
    private Binding<Context> context;

    public ProvideAmazonAccountManagerProvidesAdapter(CoreModule module) {
      super("com.amazon.csapp.core.identity.AmazonAccountManager", true, "com.amazon.csapp.dagger.CoreModule", "provideAmazonAccountManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public AmazonAccountManager get() {
      return module.provideAmazonAccountManager(context.get());
    }
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.search.SearchProvider}
   */
  public static final class ProvideSearchProviderProvidesAdapter extends ProvidesBinding<SearchProvider> implements Provider<SearchProvider> {
    private final CoreModule module;
    private Binding<ResourceManager> resources;
    private Binding<JSONRetriever> retriever;
    private Binding<ConnectivityChecker> connectivity;
    private Binding<Context> context;

    public ProvideSearchProviderProvidesAdapter(CoreModule module) {
      super("com.amazon.csapp.search.SearchProvider", true, "com.amazon.csapp.dagger.CoreModule", "provideSearchProvider");
      this.module = module;
      setLibrary(true);
    }

    /**
     * This adapter has the widest fan-out in the module: ResourceManager, JSONRetriever,
     * ConnectivityChecker and Context. JSONRetriever and ConnectivityChecker both require
     * Utilities, and because that binding is a singleton they share one instance.
     */
    @Override public void attach(Linker linker) {
      resources = (Binding<ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CoreModule.class, getClass().getClassLoader());
      retriever = (Binding<JSONRetriever>) linker.requestBinding("com.amazon.csapp.core.web.JSONRetriever", CoreModule.class, getClass().getClassLoader());
      connectivity = (Binding<ConnectivityChecker>) linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", CoreModule.class, getClass().getClassLoader());
      context = (Binding<Context>) linker.requestBinding("android.content.Context", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(resources);
      getBindings.add(retriever);
      getBindings.add(connectivity);
      getBindings.add(context);
    }

    @Override public SearchProvider get() {
      // Argument order follows provideSearchProvider: resources, retriever, connectivity, context.
      return module.provideSearchProvider(resources.get(), retriever.get(), connectivity.get(), context.get());
    }
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.core.web.JSONRetriever}
   */
  public static final class ProviderJSONRetrieverProvidesAdapter extends ProvidesBinding<JSONRetriever> implements Provider<JSONRetriever> {
    private final CoreModule module;
    private Binding<Utilities> utilities;
    private Binding<Context> context;

    public ProviderJSONRetrieverProvidesAdapter(CoreModule module) {
      super("com.amazon.csapp.core.web.JSONRetriever", true, "com.amazon.csapp.dagger.CoreModule", "providerJSONRetriever");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Utilities is requested before Context here, but request order does not affect the call;
      // only the argument order in get does.
      utilities = (Binding<Utilities>) linker.requestBinding("com.amazon.csapp.core.utils.Utilities", CoreModule.class, getClass().getClassLoader());
      context = (Binding<Context>) linker.requestBinding("android.content.Context", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(utilities);
      getBindings.add(context);
    }

    @Override public JSONRetriever get() {
      return module.providerJSONRetriever(utilities.get(), context.get());
    }
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.core.connectivity.ConnectivityChecker}
   */
  public static final class ProvideConnectivityCheckerProvidesAdapter extends ProvidesBinding<ConnectivityChecker> implements Provider<ConnectivityChecker> {
    private final CoreModule module;
    private Binding<Context> context;
    private Binding<Utilities> utilities;
    private Binding<CSConnectivityManager> connectivityManager;
    private Binding<ResourceManager> resourceManager;

    public ProvideConnectivityCheckerProvidesAdapter(CoreModule module) {
      super("com.amazon.csapp.core.connectivity.ConnectivityChecker", true, "com.amazon.csapp.dagger.CoreModule", "provideConnectivityChecker");
      this.module = module;
      setLibrary(true);
    }

    /**
     * This asks for the CSConnectivityManager wrapper, not android.net.ConnectivityManager. The
     * platform service reaches the checker only through
     * ProvideConnectivityManagerProvidesAdapter2.
     */
    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", CoreModule.class, getClass().getClassLoader());
      utilities = (Binding<Utilities>) linker.requestBinding("com.amazon.csapp.core.utils.Utilities", CoreModule.class, getClass().getClassLoader());
      connectivityManager = (Binding<CSConnectivityManager>) linker.requestBinding("com.amazon.csapp.core.connectivity.CSConnectivityManager", CoreModule.class, getClass().getClassLoader());
      resourceManager = (Binding<ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(utilities);
      getBindings.add(connectivityManager);
      getBindings.add(resourceManager);
    }

    @Override public ConnectivityChecker get() {
      // The module method decides which checker implementation comes back, using
      // utilities.inEmulator(); this adapter only supplies the four arguments.
      return module.provideConnectivityChecker(context.get(), utilities.get(), connectivityManager.get(), resourceManager.get());
    }
  }

  /**
   * Provides an instance of {@code com.amazon.csapp.core.connectivity.CSConnectivityManager}
   */
  public static final class ProvideConnectivityManagerProvidesAdapter2 extends ProvidesBinding<CSConnectivityManager> implements Provider<CSConnectivityManager> {
    private final CoreModule module;
    private Binding<ConnectivityManager> connectivityManager;

    public ProvideConnectivityManagerProvidesAdapter2(CoreModule module) {
      // The method name string matches the platform adapter's because the module overloads
      // provideConnectivityManager; the key, here CSConnectivityManager, tells the two apart.
      super("com.amazon.csapp.core.connectivity.CSConnectivityManager", true, "com.amazon.csapp.dagger.CoreModule", "provideConnectivityManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      connectivityManager = (Binding<ConnectivityManager>) linker.requestBinding("android.net.ConnectivityManager", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connectivityManager);
    }

    @Override public CSConnectivityManager get() {
      // Passing a ConnectivityManager selects the overload that returns CSConnectivityManager;
      // passing a Context, as the other adapter does, selects the one that returns the platform
      // service.
      return module.provideConnectivityManager(connectivityManager.get());
    }
  }

  /**
   * Provides an instance of {@code android.net.ConnectivityManager}
   */
  public static final class ProvideConnectivityManagerProvidesAdapter extends ProvidesBinding<ConnectivityManager> implements Provider<ConnectivityManager> {
    private final CoreModule module;
    private Binding<Context> context;

    public ProvideConnectivityManagerProvidesAdapter(CoreModule module) {
      // false means this is not a singleton, matching the module method's lack of @Singleton, so
      // every get calls getSystemService again. CSConnectivityManager is a singleton, so it keeps
      // the first instance it receives.
      super("android.net.ConnectivityManager", false, "com.amazon.csapp.dagger.CoreModule", "provideConnectivityManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", CoreModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public ConnectivityManager get() {
      return module.provideConnectivityManager(context.get());
    }
  }

  /**
   * Provides an instance of {@code android.content.Context}
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final CoreModule module;

    public ProvideContextProvidesAdapter(CoreModule module) {
      // Also not a singleton, but provideContext returns the same field each time, so every
      // dependent receives the constructor's Context.
      super("android.content.Context", false, "com.amazon.csapp.dagger.CoreModule", "provideContext");
      this.module = module;
      setLibrary(true);
    }

    /**
     * There is no attach or getDependencies override, because Context is the end of every
     * dependency chain here and needs nothing from the linker.
     */
    @Override public Context get() {
      return module.provideContext();
    }
  }
}
