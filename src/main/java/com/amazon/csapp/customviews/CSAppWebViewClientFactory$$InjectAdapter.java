/*
 * Dagger binding that builds CSAppWebViewClientFactory through its constructor. The linker first
 * calls attach, which looks up a binding for each of the five constructor dependencies by its
 * fully qualified type name. getDependencies then reports those bindings so the graph can check
 * them. get takes one instance from each binding and passes them to the constructor in parameter
 * order. get depends on attach having run first, because the binding fields stay null until then.
 */
package com.amazon.csapp.customviews;

import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.utils.URLUtilities;
import com.amazon.csapp.utils.ViewUtilities;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CSAppWebViewClientFactory$$InjectAdapter extends Binding<CSAppWebViewClientFactory> implements Provider<CSAppWebViewClientFactory> {
  private Binding<ConnectivityChecker> connectivityChecker;
  private Binding<MetricEventManager> metricEventManager;
  private Binding<URLUtilities> urlUtils;
  private Binding<ViewUtilities> viewUtilities;
  private Binding<HomeworkAssignmentManager> hwManager;

  public CSAppWebViewClientFactory$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching the @Singleton annotation on the
    // factory; the "members/" key is the separate key used for members injection.
    super("com.amazon.csapp.customviews.CSAppWebViewClientFactory", "members/com.amazon.csapp.customviews.CSAppWebViewClientFactory", true, CSAppWebViewClientFactory.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void attach(Linker linker) {
    // Keys are bare class names with no qualifier, so a dependency type that is renamed or moved
    // has to be updated here as well for linking to find it.
    connectivityChecker = (Binding<ConnectivityChecker>) linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", CSAppWebViewClientFactory.class, getClass().getClassLoader());
    metricEventManager = (Binding<MetricEventManager>) linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager", CSAppWebViewClientFactory.class, getClass().getClassLoader());
    urlUtils = (Binding<URLUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.URLUtilities", CSAppWebViewClientFactory.class, getClass().getClassLoader());
    viewUtilities = (Binding<ViewUtilities>) linker.requestBinding("com.amazon.csapp.utils.ViewUtilities", CSAppWebViewClientFactory.class, getClass().getClassLoader());
    hwManager = (Binding<HomeworkAssignmentManager>) linker.requestBinding("com.amazon.csapp.acos.homework.HomeworkAssignmentManager", CSAppWebViewClientFactory.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only getBindings is filled, because the factory is built purely through its constructor and
    // has no injected fields.
    getBindings.add(connectivityChecker);
    getBindings.add(metricEventManager);
    getBindings.add(urlUtils);
    getBindings.add(viewUtilities);
    getBindings.add(hwManager);
  }

  @Override
  public final CSAppWebViewClientFactory get() {
    // Argument order has to match the constructor signature exactly; viewUtilities is the fourth
    // parameter, between urlUtils and hwManager.
    return new CSAppWebViewClientFactory(connectivityChecker.get(), metricEventManager.get(), urlUtils.get(), viewUtilities.get(), hwManager.get());
  }

}
