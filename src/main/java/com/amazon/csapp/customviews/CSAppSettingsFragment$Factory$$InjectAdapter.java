/*
 * Supplies CSAppSettingsFragment.Factory objects to a Dagger 1 object graph. attach resolves
 * bindings for the preferences, header controller and KindleConnect parameters, getDependencies
 * reports them for linking, and get passes their values, in constructor order, into a new factory.
 */
package com.amazon.csapp.customviews;

import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.preferences.UserPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for CSAppSettingsFragment.Factory
 * Supplies the constructor dependencies of the factory class
 */
public final class CSAppSettingsFragment$Factory$$InjectAdapter extends Binding<CSAppSettingsFragment.Factory>
        implements Provider<CSAppSettingsFragment.Factory> {
    /**
     * Set by attach and read by get; null until attach has run.
     */
    private Binding<UserPreferences> preferences;
    private Binding<ActivityHeaderBarController> headerController;
    private Binding<KindleConnect> kindleConnect;

    public CSAppSettingsFragment$Factory$$InjectAdapter() {
        // true marks the binding as a singleton, matching the factory's own single-instance rule.
        super("com.amazon.csapp.customviews.CSAppSettingsFragment$Factory", "members/com.amazon.csapp.customviews.CSAppSettingsFragment$Factory", true, CSAppSettingsFragment.Factory.class);
    }

    @Override
    public final void attach(Linker linker) {
        preferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.csapp.core.preferences.UserPreferences", CSAppSettingsFragment.Factory.class, getClass().getClassLoader());
        headerController = (Binding<ActivityHeaderBarController>) linker.requestBinding("com.amazon.csapp.core.customviews.ActivityHeaderBarController", CSAppSettingsFragment.Factory.class, getClass().getClassLoader());
        kindleConnect = (Binding<KindleConnect>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.KindleConnect", CSAppSettingsFragment.Factory.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only constructor dependencies are listed; the members set is left empty because no
        // fields are injected.
        getBindings.add(preferences);
        getBindings.add(headerController);
        getBindings.add(kindleConnect);
    }

    @Override
    public final CSAppSettingsFragment.Factory get() {
        // The argument order must match the Factory constructor: preferences, header controller,
        // KindleConnect.
        return new CSAppSettingsFragment.Factory(preferences.get(),
                headerController.get(),
                kindleConnect.get());
    }
}
