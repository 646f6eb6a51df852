/*
 * Supplies the single CSAppActionItem.Factory to a Dagger object graph. attach requests bindings
 * for the eight constructor dependencies. getDependencies hands all eight to the graph for
 * linking. get resolves each one and passes them to the Factory constructor. attach has to run
 * first, because every binding field is null until then.
 */
package com.amazon.csapp.customviews.listitems;

import android.app.Activity;

import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.demo.CSAppDemoManager;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.customviews.ViewFactory;
import com.amazon.csapp.utils.ActivityUtilities;
import com.amazon.csapp.utils.ViewUtilities;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation for
 * {@link CSAppActionItem.Factory}.
 */
public final class CSAppActionItem$Factory$$InjectAdapter extends Binding<CSAppActionItem.Factory> implements Provider<CSAppActionItem.Factory> {
  private Binding<Activity> context;
  private Binding<ViewUtilities> viewUtilities;
  private Binding<ResourceManager> resourceMgr;
  private Binding<CSAppDemoManager> demoManager;
  private Binding<ActivityUtilities> activityUtilities;
  private Binding<ConnectivityChecker> connectivityChecker;
  private Binding<HomeworkAssignmentManager> hwAssignmentManager;
  private Binding<ViewFactory> viewFactory;

  public CSAppActionItem$Factory$$InjectAdapter() {
    // The true flag marks the binding as singleton, matching the Singleton annotation on the
    // Factory. Dagger therefore reuses one Factory, and with it one set of dependencies, for every
    // item created.
    super("com.amazon.csapp.customviews.listitems.CSAppActionItem$Factory", "members/com.amazon.csapp.customviews.listitems.CSAppActionItem$Factory", true, CSAppActionItem.Factory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void attach(Linker linker) {
    // The key is android.app.Activity rather than a general context type, so the graph must bind
    // an Activity for this factory to link.
    context = (Binding<Activity>)linker.requestBinding("android.app.Activity", CSAppActionItem.Factory.class, getClass().getClassLoader());
    viewUtilities = (Binding<ViewUtilities>)linker.requestBinding("com.amazon.csapp.utils.ViewUtilities", CSAppActionItem.Factory.class, getClass().getClassLoader());
    resourceMgr = (Binding<ResourceManager>)linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSAppActionItem.Factory.class, getClass().getClassLoader());
    demoManager = (Binding<CSAppDemoManager>)linker.requestBinding("com.amazon.csapp.core.demo.CSAppDemoManager", CSAppActionItem.Factory.class, getClass().getClassLoader());
    activityUtilities = (Binding<ActivityUtilities>)linker.requestBinding("com.amazon.csapp.utils.ActivityUtilities", CSAppActionItem.Factory.class, getClass().getClassLoader());
    connectivityChecker = (Binding<ConnectivityChecker>)linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", CSAppActionItem.Factory.class, getClass().getClassLoader());
    hwAssignmentManager = (Binding<HomeworkAssignmentManager>)linker.requestBinding("com.amazon.csapp.acos.homework.HomeworkAssignmentManager", CSAppActionItem.Factory.class, getClass().getClassLoader());
    viewFactory = (Binding<ViewFactory>)linker.requestBinding("com.amazon.csapp.customviews.ViewFactory", CSAppActionItem.Factory.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding for the injectable dependencies for the given injectable.
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the provision set is filled. The members set stays empty because the Factory has no
    // injected fields, just constructor parameters.
    getBindings.add(context);
    getBindings.add(viewUtilities);
    getBindings.add(resourceMgr);
    getBindings.add(demoManager);
    getBindings.add(activityUtilities);
    getBindings.add(connectivityChecker);
    getBindings.add(hwAssignmentManager);
    getBindings.add(viewFactory);
  }

  /**
   * Returns a fully-injected instance of T.
   */
  @Override
  public final CSAppActionItem.Factory get() {
    // Argument order must match the Factory constructor: activity, view utilities, resource
    // manager, demo manager, activity utilities, connectivity checker, homework manager, view
    // factory. Every position has a distinct type, so swapping two arguments fails to compile.
    return new CSAppActionItem.Factory(context.get(), viewUtilities.get(), resourceMgr.get(), demoManager.get(), activityUtilities.get(), connectivityChecker.get(), hwAssignmentManager.get(), viewFactory.get());
  }

}
