/*
 * Dagger binding for CSAppNativeView.Factory and its four constructor dependencies. attach
 * requests them from the linker, getDependencies lists them for graph validation, and get passes
 * their resolved values to the constructor, so attach must come before get.
 */
package com.amazon.csapp.customviews;

import android.app.Activity;

import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.utils.ViewUtilities;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CSAppNativeView$Factory$$InjectAdapter extends Binding<CSAppNativeView.Factory> implements Provider<CSAppNativeView.Factory> {
  private Binding<ViewUtilities> viewUtilities;
  private Binding<MetricEventManager> metricEventManager;
  private Binding<Activity> activityContext;
  private Binding<ActivityHeaderBarController> headerController;

  public CSAppNativeView$Factory$$InjectAdapter() {
    super("com.amazon.csapp.customviews.CSAppNativeView$Factory", "members/com.amazon.csapp.customviews.CSAppNativeView$Factory", true, com.amazon.csapp.customviews.CSAppNativeView.Factory.class);
  }
  @Override
  public final void attach(Linker linker) {
    viewUtilities = (Binding<ViewUtilities>) linker.requestBinding("com.amazon.csapp.utils.ViewUtilities", com.amazon.csapp.customviews.CSAppNativeView.Factory.class, getClass().getClassLoader());
    metricEventManager = (Binding<MetricEventManager>) linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager", com.amazon.csapp.customviews.CSAppNativeView.Factory.class, getClass().getClassLoader());
    // The Activity is requested under the plain android.app.Activity key, the same key the action
    // list factory's binding uses, so both factories receive whatever the graph binds there.
    activityContext = (Binding<Activity>) linker.requestBinding("android.app.Activity", com.amazon.csapp.customviews.CSAppNativeView.Factory.class, getClass().getClassLoader());
    headerController = (Binding<ActivityHeaderBarController>) linker.requestBinding("com.amazon.csapp.core.customviews.ActivityHeaderBarController", com.amazon.csapp.customviews.CSAppNativeView.Factory.class, getClass().getClassLoader());
  }
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into injectMembersBindings, since this Factory has no injected fields.
    getBindings.add(viewUtilities);
    getBindings.add(metricEventManager);
    getBindings.add(activityContext);
    getBindings.add(headerController);
  }
  @Override
  public final CSAppNativeView.Factory get() {
    // Arguments follow the Factory constructor order: view utilities, metric manager, activity,
    // header controller.
    return new CSAppNativeView.Factory(viewUtilities.get(), metricEventManager.get(), activityContext.get(), headerController.get());
  }
}
