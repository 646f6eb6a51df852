/*
 * Dagger binding that builds the singleton SearchResultsEventListener from its one dependency, the
 * ViewManager. attach looks up the ViewManager binding by class name, and getDependencies reports
 * it. get passes the bound instance to the constructor, which works only after attach has run.
 */
package com.amazon.csapp.customviews;

import com.amazon.csapp.ViewManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SearchResultsEventListener$$InjectAdapter extends Binding<SearchResultsEventListener> implements Provider<SearchResultsEventListener> {
  private Binding<ViewManager> viewManager;

  public SearchResultsEventListener$$InjectAdapter() {
    // The true flag marks singleton scope, matching the @Singleton annotation on the listener.
    super("com.amazon.csapp.customviews.SearchResultsEventListener", "members/com.amazon.csapp.customviews.SearchResultsEventListener", true, SearchResultsEventListener.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void attach(Linker linker) {
    viewManager = (Binding<ViewManager>) linker.requestBinding("com.amazon.csapp.ViewManager", SearchResultsEventListener.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(viewManager);
  }

  @Override
  public final SearchResultsEventListener get() {
    // viewManager is set only by attach, so this call relies on the linker having attached the
    // binding first.
    return new SearchResultsEventListener(viewManager.get());
  }

}
