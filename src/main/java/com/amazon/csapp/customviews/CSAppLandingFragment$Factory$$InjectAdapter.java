/*
 * Supplies CSAppLandingFragment.Factory objects to the dependency-injection graph. attach looks up
 * one binding per Factory constructor argument, using the class name as the key. getDependencies
 * reports those same fifteen bindings so the graph can link and check them. get resolves each
 * binding and passes the values to the Factory constructor in its parameter order. attach must run
 * before getDependencies or get, because until then every binding field is null.
 */
package com.amazon.csapp.customviews;

import com.amazon.csapp.acos.dyk.CSAppDYKManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.settings.DeviceSettingManager;
import com.amazon.csapp.customviews.itemadapters.CSAppItemAdapter;
import com.amazon.csapp.customviews.itemmodels.CSAppItemModel;
import com.amazon.csapp.intent.IntentDataFactory;
import com.amazon.csapp.utils.ActivityUtilities;
import com.amazon.csapp.utils.VideoManager;
import com.amazon.csapp.utils.ViewUtilities;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that provides the CSAppLandingFragment.Factory.
 */
public final class CSAppLandingFragment$Factory$$InjectAdapter extends Binding<CSAppLandingFragment.Factory>
                                                              implements Provider<CSAppLandingFragment.Factory> {
  /**
   * Each field holds the binding for one Factory constructor argument; all stay null until attach
   * fills them.
   */
  private Binding<VideoManager> videoManager;
  private Binding<ViewUtilities> viewUtilities;
  private Binding<CSAppItemModel.Factory> modelFactory;
  private Binding<CSAppItemAdapter.Factory> adapterFactory;
  private Binding<KindleConnect> kindleConnect;
  private Binding<KindleConnectEventHandler> kindleConnectEventHandler;
  private Binding<MetricEventManager> metricEventManager;
  private Binding<ActivityHeaderBarController> headerController;
  private Binding<ResourceManager> resourceManager;
  private Binding<ActivityUtilities> activityUtils;
  private Binding<IntentDataFactory> intentDataFactory;
  private Binding<ConnectivityChecker> connectivityChecker;
  private Binding<UserPreferences> preferences;
  private Binding<CSAppDYKManager> dykManager;
  private Binding<DeviceSettingManager> deviceSettingManager;

  public CSAppLandingFragment$Factory$$InjectAdapter() {
    super("com.amazon.csapp.customviews.CSAppLandingFragment$Factory", "members/com.amazon.csapp.customviews.CSAppLandingFragment$Factory", true, CSAppLandingFragment.Factory.class);
  }

  /**
   * Each key is the fully qualified type name, with nested types written using '$' (as in
   * CSAppItemModel$Factory). Factory is named as the requesting class, and this adapter's class
   * loader is used to load the requested type.
   */
  @Override
  @SuppressWarnings("unchecked")
  public final void attach(Linker linker) {
    videoManager = (Binding<VideoManager>) linker.requestBinding("com.amazon.csapp.utils.VideoManager", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    viewUtilities = (Binding<ViewUtilities>) linker.requestBinding("com.amazon.csapp.utils.ViewUtilities", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    modelFactory = (Binding<CSAppItemModel.Factory>) linker.requestBinding("com.amazon.csapp.customviews.itemmodels.CSAppItemModel$Factory", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    adapterFactory = (Binding<CSAppItemAdapter.Factory>) linker.requestBinding("com.amazon.csapp.customviews.itemadapters.CSAppItemAdapter$Factory", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    kindleConnect = (Binding<KindleConnect>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.KindleConnect", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    kindleConnectEventHandler = (Binding<KindleConnectEventHandler>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    metricEventManager = (Binding<MetricEventManager>) linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    headerController = (Binding<ActivityHeaderBarController>) linker.requestBinding("com.amazon.csapp.core.customviews.ActivityHeaderBarController", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    resourceManager = (Binding<ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    activityUtils = (Binding<ActivityUtilities>) linker.requestBinding("com.amazon.csapp.utils.ActivityUtilities", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    intentDataFactory = (Binding<IntentDataFactory>) linker.requestBinding("com.amazon.csapp.intent.IntentDataFactory", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    connectivityChecker = (Binding<ConnectivityChecker>) linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    preferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.csapp.core.preferences.UserPreferences", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    dykManager = (Binding<CSAppDYKManager>) linker.requestBinding("com.amazon.csapp.acos.dyk.CSAppDYKManager", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
    deviceSettingManager = (Binding<DeviceSettingManager>) linker.requestBinding("com.amazon.csapp.core.settings.DeviceSettingManager", CSAppLandingFragment.Factory.class, getClass().getClassLoader());
  }

  /**
   * Every dependency goes into getBindings because all fifteen arrive through the constructor;
   * injectMembersBindings is left empty because Factory has no injected fields.
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(videoManager);
    getBindings.add(viewUtilities);
    getBindings.add(modelFactory);
    getBindings.add(adapterFactory);
    getBindings.add(kindleConnect);
    getBindings.add(kindleConnectEventHandler);
    getBindings.add(metricEventManager);
    getBindings.add(headerController);
    getBindings.add(resourceManager);
    getBindings.add(activityUtils);
    getBindings.add(intentDataFactory);
    getBindings.add(connectivityChecker);
    getBindings.add(preferences);
    getBindings.add(dykManager);
    getBindings.add(deviceSettingManager);
  }

  /**
   * Arguments follow the Factory constructor's parameter order; all fifteen types differ, so a
   * reordering fails to compile rather than swapping values. Each call builds a new Factory, and
   * the singleton flag set in the constructor decides whether the graph reuses it.
   */
  @Override
  public final CSAppLandingFragment.Factory get() {
    return new CSAppLandingFragment.Factory(videoManager.get(), viewUtilities.get(), modelFactory.get(), adapterFactory.get(), kindleConnect.get(), kindleConnectEventHandler.get(), metricEventManager.get(), headerController.get(), resourceManager.get(), activityUtils.get(), intentDataFactory.get(), connectivityChecker.get(), preferences.get(), dykManager.get(), deviceSettingManager.get());
  }

}
