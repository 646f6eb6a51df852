/*
 * Dagger binding that builds CSAppNativeActionListView.Factory. attach looks up the seven
 * dependency bindings through the linker, getDependencies reports them so the graph can link and
 * check them, and get resolves each and calls the Factory constructor. attach must run before get,
 * because get dereferences the fields attach fills.
 */
package com.amazon.csapp.customviews;

import android.app.Activity;

import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.utils.Utilities;
import com.amazon.csapp.customviews.itemadapters.CSAppItemAdapter;
import com.amazon.csapp.customviews.itemmodels.CSAppItemModel;
import com.amazon.csapp.utils.ViewUtilities;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CSAppNativeActionListView$Factory$$InjectAdapter extends Binding<CSAppNativeActionListView.Factory> implements Provider<CSAppNativeActionListView.Factory> {
  /**
   * Each field holds the binding for one Factory constructor argument; all stay null until attach
   * runs.
   */
  private Binding<ViewUtilities> viewUtilities;
  private Binding<MetricEventManager> metricEventManager;
  private Binding<Utilities> utilities;
  private Binding<CSAppItemAdapter.Factory> adapterFactory;
  private Binding<CSAppItemModel.Factory> modelFactory;
  private Binding<Activity> activity;
  private Binding<ActivityHeaderBarController> headerController;

  public CSAppNativeActionListView$Factory$$InjectAdapter() {
    // Both keys use the Factory's binary name with $ for the nested class; the members key adds
    // the members/ prefix, and the true flag marks the binding as a singleton, matching the
    // @Singleton annotation on Factory.
    super("com.amazon.csapp.customviews.CSAppNativeActionListView$Factory", "members/com.amazon.csapp.customviews.CSAppNativeActionListView$Factory", true, com.amazon.csapp.customviews.CSAppNativeActionListView.Factory.class);
  }
  @Override
  public final void attach(Linker linker) {
    // Each request names the dependency by its fully qualified key, records Factory as the class
    // that needs it and uses this class's loader; the cast to the typed binding is unchecked.
    viewUtilities = (Binding<ViewUtilities>) linker.requestBinding("com.amazon.csapp.utils.ViewUtilities", com.amazon.csapp.customviews.CSAppNativeActionListView.Factory.class, getClass().getClassLoader());
    metricEventManager = (Binding<MetricEventManager>) linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager", com.amazon.csapp.customviews.CSAppNativeActionListView.Factory.class, getClass().getClassLoader());
    utilities = (Binding<Utilities>) linker.requestBinding("com.amazon.csapp.core.utils.Utilities", com.amazon.csapp.customviews.CSAppNativeActionListView.Factory.class, getClass().getClassLoader());
    adapterFactory = (Binding<CSAppItemAdapter.Factory>) linker.requestBinding("com.amazon.csapp.customviews.itemadapters.CSAppItemAdapter$Factory", com.amazon.csapp.customviews.CSAppNativeActionListView.Factory.class, getClass().getClassLoader());
    modelFactory = (Binding<CSAppItemModel.Factory>) linker.requestBinding("com.amazon.csapp.customviews.itemmodels.CSAppItemModel$Factory", com.amazon.csapp.customviews.CSAppNativeActionListView.Factory.class, getClass().getClassLoader());
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", com.amazon.csapp.customviews.CSAppNativeActionListView.Factory.class, getClass().getClassLoader());
    headerController = (Binding<ActivityHeaderBarController>) linker.requestBinding("com.amazon.csapp.core.customviews.ActivityHeaderBarController", com.amazon.csapp.customviews.CSAppNativeActionListView.Factory.class, getClass().getClassLoader());
  }
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only construction-time dependencies are added; injectMembersBindings stays untouched because
    // Factory receives everything through its constructor and has no injected fields.
    getBindings.add(viewUtilities);
    getBindings.add(metricEventManager);
    getBindings.add(utilities);
    getBindings.add(adapterFactory);
    getBindings.add(modelFactory);
    getBindings.add(activity);
    getBindings.add(headerController);
  }
  @Override
  public final CSAppNativeActionListView.Factory get() {
    // Argument order must match the Factory constructor, viewUtilities, metricEventManager,
    // utilities, adapterFactory, modelFactory, activity, headerController, which differs from the
    // order the Factory declares its own fields.
    return new CSAppNativeActionListView.Factory(viewUtilities.get(), metricEventManager.get(), utilities.get(), adapterFactory.get(), modelFactory.get(), activity.get(), headerController.get());
  }
}
