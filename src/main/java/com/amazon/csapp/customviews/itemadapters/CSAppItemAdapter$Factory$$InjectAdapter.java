/*
 * Supplies CSAppItemAdapter.Factory to the Dagger graph: attach looks up the Activity binding,
 * getDependencies reports it, and get builds a Factory around the Activity it yields.
 */
package com.amazon.csapp.customviews.itemadapters;

import android.app.Activity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CSAppItemAdapter$Factory$$InjectAdapter extends Binding<CSAppItemAdapter.Factory> implements Provider<CSAppItemAdapter.Factory>
{
  private Binding<android.app.Activity> activity;

  public CSAppItemAdapter$Factory$$InjectAdapter() {
    // false marks this binding as not a singleton, so each injection point may receive a new
    // Factory.
    super("com.amazon.csapp.customviews.itemadapters.CSAppItemAdapter$Factory", "members/com.amazon.csapp.customviews.itemadapters.CSAppItemAdapter$Factory", false, CSAppItemAdapter.Factory.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    activity = (Binding<android.app.Activity>) linker.requestBinding("android.app.Activity", CSAppItemAdapter.Factory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // This is the only dependency, and nothing goes into injectMembersBindings because the Factory
    // takes its Activity through its constructor and has no injected fields.
    getBindings.add(activity);
  }

  @Override
  public CSAppItemAdapter.Factory get() {
    return new CSAppItemAdapter.Factory(activity.get());
  }

}
