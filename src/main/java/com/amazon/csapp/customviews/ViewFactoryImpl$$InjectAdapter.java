/*
 * Supplies ViewFactoryImpl instances to the Dagger object graph by constructor injection. The
 * linker first calls attach, which looks up one binding per constructor parameter. getDependencies
 * then reports those nine bindings so the graph can validate and link them, and get finally builds
 * the factory from their current values. The nine binding fields are shared state between these
 * steps and stay null until attach runs, so get must not be called earlier.
 */
package com.amazon.csapp.customviews;

import android.app.Activity;

import com.amazon.csapp.JSHandlerFactory;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.URLUtilities;
import com.amazon.csapp.utils.ViewUtilities;
import com.amazon.csapp.web.CustomerCookieManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ViewFactoryImpl$$InjectAdapter extends Binding<ViewFactoryImpl> implements Provider<ViewFactoryImpl>
{
  private Binding<android.app.Activity> activity;
  private Binding<CustomerCookieManager> cookieManager;
  private Binding<CSAppWebViewClientFactory> webViewClientFactory;
  private Binding<JSHandlerFactory> jsHandlerFactory;
  private Binding<LocaleUtilities> localeUtils;
  private Binding<MetricEventManager> metricEventManager;
  private Binding<URLUtilities> urlUtils;
  private Binding<ViewUtilities> viewUtilities;
  private Binding<ActivityHeaderBarController> headerController;

  public ViewFactoryImpl$$InjectAdapter() {
    // The keys name the provided type and its members-injection form; true marks the binding as a
    // singleton, matching the @Singleton on ViewFactoryImpl, so the graph keeps the one instance
    // it builds.
    super("com.amazon.csapp.customviews.ViewFactoryImpl", "members/com.amazon.csapp.customviews.ViewFactoryImpl", true, ViewFactoryImpl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name, and ViewFactoryImpl.class is passed as the
    // requester so that a missing binding can be reported against it.
    activity = (Binding<android.app.Activity>) linker.requestBinding("android.app.Activity", ViewFactoryImpl.class, getClass().getClassLoader());
    cookieManager = (Binding<CustomerCookieManager>) linker.requestBinding("com.amazon.csapp.web.CustomerCookieManager", ViewFactoryImpl.class, getClass().getClassLoader());
    webViewClientFactory = (Binding<CSAppWebViewClientFactory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppWebViewClientFactory", ViewFactoryImpl.class, getClass().getClassLoader());
    jsHandlerFactory = (Binding<JSHandlerFactory>) linker.requestBinding("com.amazon.csapp.JSHandlerFactory", ViewFactoryImpl.class, getClass().getClassLoader());
    localeUtils = (Binding<LocaleUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.LocaleUtilities", ViewFactoryImpl.class, getClass().getClassLoader());
    metricEventManager = (Binding<MetricEventManager>) linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager", ViewFactoryImpl.class, getClass().getClassLoader());
    urlUtils = (Binding<URLUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.URLUtilities", ViewFactoryImpl.class, getClass().getClassLoader());
    viewUtilities = (Binding<ViewUtilities>) linker.requestBinding("com.amazon.csapp.utils.ViewUtilities", ViewFactoryImpl.class, getClass().getClassLoader());
    headerController = (Binding<ActivityHeaderBarController>) linker.requestBinding("com.amazon.csapp.core.customviews.ActivityHeaderBarController", ViewFactoryImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(activity);
    getBindings.add(cookieManager);
    getBindings.add(webViewClientFactory);
    getBindings.add(jsHandlerFactory);
    getBindings.add(localeUtils);
    getBindings.add(metricEventManager);
    getBindings.add(urlUtils);
    getBindings.add(viewUtilities);
    getBindings.add(headerController);
  }

  @Override
  public ViewFactoryImpl get() {
    // Argument order must match the constructor's parameter order, and each get call asks the
    // linked binding for its current instance.
    return new ViewFactoryImpl(activity.get(), cookieManager.get(), webViewClientFactory.get(), jsHandlerFactory.get(), localeUtils.get(), metricEventManager.get(), urlUtils.get(), viewUtilities.get(), headerController.get());
  }

}
