/*
 * Supplies CSAppSearchResultsView.Factory objects to a Dagger 1 object graph. attach looks up one
 * binding for each constructor parameter, getDependencies reports those bindings so the graph
 * links them, and get reads each binding and builds the factory. The binding fields are filled
 * only by attach, so attach must run before the other two methods.
 */
package com.amazon.csapp.customviews;

import android.app.Activity;

import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.search.SearchProvider;
import com.amazon.csapp.utils.ViewUtilities;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for CSAppSearchResultsView.Factory
 * Supplies the constructor dependencies of the factory class
 */
public final class CSAppSearchResultsView$Factory$$InjectAdapter extends Binding<CSAppSearchResultsView.Factory>
        implements Provider<CSAppSearchResultsView.Factory> {
    /**
     * Null until attach runs, so calling get before attach throws NullPointerException.
     */
    private Binding<Activity> activity;
    private Binding<MetricEventManager> metricEventManager;
    private Binding<ViewFactory> views;
    private Binding<ViewUtilities> viewUtilities;
    private Binding<ActivityHeaderBarController> headerController;
    private Binding<SearchProvider> searchProvider;

    public CSAppSearchResultsView$Factory$$InjectAdapter() {
        // The flag true marks this binding as a singleton, so the graph keeps one Factory instead
        // of calling get again.
        super("com.amazon.csapp.customviews.CSAppSearchResultsView$Factory", "members/com.amazon.csapp.customviews.CSAppSearchResultsView$Factory", true, CSAppSearchResultsView.Factory.class);
    }

    @Override
    public final void attach(Linker linker) {
        // Each key is the parameter's fully qualified type name, and Factory.class is passed as
        // the class that requires it. The cast is unchecked.
        activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", CSAppSearchResultsView.Factory.class, getClass().getClassLoader());
        metricEventManager = (Binding<MetricEventManager>) linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager", CSAppSearchResultsView.Factory.class, getClass().getClassLoader());
        views = (Binding<ViewFactory>) linker.requestBinding("com.amazon.csapp.customviews.ViewFactory", CSAppSearchResultsView.Factory.class, getClass().getClassLoader());
        viewUtilities = (Binding<ViewUtilities>) linker.requestBinding("com.amazon.csapp.utils.ViewUtilities", CSAppSearchResultsView.Factory.class, getClass().getClassLoader());
        headerController = (Binding<ActivityHeaderBarController>) linker.requestBinding("com.amazon.csapp.core.customviews.ActivityHeaderBarController", CSAppSearchResultsView.Factory.class, getClass().getClassLoader());
        searchProvider = (Binding<SearchProvider>) linker.requestBinding("com.amazon.csapp.search.SearchProvider", CSAppSearchResultsView.Factory.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All six are constructor dependencies. injectMembersBindings stays empty because the
        // factory has no injected fields.
        getBindings.add(activity);
        getBindings.add(metricEventManager);
        getBindings.add(views);
        getBindings.add(viewUtilities);
        getBindings.add(headerController);
        getBindings.add(searchProvider);
    }

    @Override
    public final CSAppSearchResultsView.Factory get() {
        // Every call builds a new Factory. Only the singleton flag set in the constructor causes
        // one instance to be reused.
        return new CSAppSearchResultsView.Factory(activity.get(),
                metricEventManager.get(),
                views.get(),
                viewUtilities.get(),
                headerController.get(),
                searchProvider.get());
    }
}
