/*
 * Supplies CSAppItemModel.Factory instances to a Dagger object graph. attach asks the linker for
 * the bindings of the factory's three constructor dependencies. getDependencies reports those same
 * bindings so the graph can check and link them. get builds a factory from their current values.
 * The binding fields stay null until attach runs, so attach must come before getDependencies or
 * get.
 */
package com.amazon.csapp.customviews.itemmodels;

import android.content.res.Resources;

import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.customviews.listitems.CSAppActionItem;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation for
 * {@link CSAppItemModel.Factory}.
 */
public final class CSAppItemModel$Factory$$InjectAdapter extends Binding<CSAppItemModel.Factory> implements Provider<CSAppItemModel.Factory> {
  private Binding<ResourceManager> resourceMgr;
  private Binding<Resources> resources;
  private Binding<CSAppActionItem.Factory> listItemFactory;

  public CSAppItemModel$Factory$$InjectAdapter() {
    // The false flag marks this binding as not singleton, so every call to get constructs a fresh
    // Factory. The keys are the class names, with a dollar sign for the nested class.
    super("com.amazon.csapp.customviews.itemmodels.CSAppItemModel$Factory", "members/com.amazon.csapp.customviews.itemmodels.CSAppItemModel$Factory", false, CSAppItemModel.Factory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void attach(Linker linker) {
    resourceMgr = (Binding<ResourceManager>)linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSAppItemModel.Factory.class, getClass().getClassLoader());
    resources = (Binding<Resources>)linker.requestBinding("android.content.res.Resources", CSAppItemModel.Factory.class, getClass().getClassLoader());
    listItemFactory = (Binding<CSAppActionItem.Factory>)linker.requestBinding("com.amazon.csapp.customviews.listitems.CSAppActionItem$Factory", CSAppItemModel.Factory.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding for the injectable dependencies for the given injectable.
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(resourceMgr);
    getBindings.add(resources);
    getBindings.add(listItemFactory);
  }

  /**
   * Returns a fully-injected instance of T.
   */
  @Override
  public final CSAppItemModel.Factory get() {
    // Arguments follow the Factory constructor order: resource manager, resources, then the action
    // item factory.
    return new CSAppItemModel.Factory(resourceMgr.get(), resources.get(), listItemFactory.get());
  }

}
