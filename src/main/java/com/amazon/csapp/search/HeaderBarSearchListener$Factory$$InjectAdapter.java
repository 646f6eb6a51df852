/*
 * Dagger binding that creates HeaderBarSearchListener.Factory. attach asks the linker for the five
 * constructor dependencies by their fully qualified keys. getDependencies lists them so the graph
 * can be checked. get passes their current values to the Factory constructor. attach has to run
 * before get or getDependencies, because every binding field is null until then.
 */
package com.amazon.csapp.search;

import android.app.Activity;

import com.amazon.csapp.ViewManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.utils.LocaleUtilities;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This registers inject operations on dependencies required by this class.
 *
 */
public final class HeaderBarSearchListener$Factory$$InjectAdapter extends Binding<HeaderBarSearchListener.Factory>
        implements Provider<HeaderBarSearchListener.Factory> {
    private Binding<Activity> activity;
    private Binding<ConnectivityChecker> connectivity;
    private Binding<SearchProviderFactory> providerFactory;
    private Binding<ViewManager> viewManager;
    private Binding<LocaleUtilities> localeUtilities;

    public HeaderBarSearchListener$Factory$$InjectAdapter() {
        // The true flag registers the factory as a singleton, in line with its @Singleton
        // annotation. Both keys use the binary nested-class name containing $Factory.
        super("com.amazon.csapp.search.HeaderBarSearchListener$Factory", "members/com.amazon.csapp.search.HeaderBarSearchListener$Factory", true, HeaderBarSearchListener.Factory.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each request names the factory class as the requiring type and uses this adapter's class
        // loader to resolve the binding.
        activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", HeaderBarSearchListener.Factory.class, getClass().getClassLoader());
        connectivity = (Binding<ConnectivityChecker>) linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", HeaderBarSearchListener.Factory.class, getClass().getClassLoader());
        providerFactory = (Binding<SearchProviderFactory>) linker.requestBinding("com.amazon.csapp.search.SearchProviderFactory", HeaderBarSearchListener.Factory.class, getClass().getClassLoader());
        viewManager = (Binding<ViewManager>) linker.requestBinding("com.amazon.csapp.ViewManager", HeaderBarSearchListener.Factory.class, getClass().getClassLoader());
        localeUtilities = (Binding<LocaleUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.LocaleUtilities", HeaderBarSearchListener.Factory.class, getClass().getClassLoader());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only constructor dependencies are added; injectMembersBindings is left untouched, as the
        // factory receives everything through its constructor.
        getBindings.add(activity);
        getBindings.add(connectivity);
        getBindings.add(providerFactory);
        getBindings.add(viewManager);
        getBindings.add(localeUtilities);
    }

    @Override
    public HeaderBarSearchListener.Factory get() {
        // Argument order must match the Factory constructor: activity, connectivity, provider
        // factory, view manager, then locale utilities.
        return new HeaderBarSearchListener.Factory(activity.get(), connectivity.get(), providerFactory.get(),
                viewManager.get(), localeUtilities.get());
    }

}
