package com.amazon.csapp.customviews;

import android.app.Activity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that provides {@link ActivityHeaderBarControllerImpl} instances.
 */
public final class ActivityHeaderBarControllerImpl$$InjectAdapter extends Binding<ActivityHeaderBarControllerImpl>
    implements Provider<ActivityHeaderBarControllerImpl> {
  private Binding<Activity> activityContext;

  public ActivityHeaderBarControllerImpl$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get builds a new controller.
    super("com.amazon.csapp.customviews.ActivityHeaderBarControllerImpl", "members/com.amazon.csapp.customviews.ActivityHeaderBarControllerImpl", false, ActivityHeaderBarControllerImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public final void attach(Linker linker) {
    // The key must match the Activity binding's name exactly, or linking fails.
    activityContext = (Binding<Activity>) linker.requestBinding("android.app.Activity", ActivityHeaderBarControllerImpl.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(activityContext);
  }

  /**
   * Returns a new instance built from the bound activity.
   */
  @Override
  public final ActivityHeaderBarControllerImpl get() {

    // Valid only after attach has linked activityContext.
    return new ActivityHeaderBarControllerImpl(activityContext.get());
  }

}
