/*
 * Supplies ViewManagerImpl instances to the Dagger object graph. attach must run first: it asks
 * the Linker for a binding for each of the fourteen constructor dependencies, keyed by fully
 * qualified type name, and stores them in the fields. getDependencies then reports those same
 * bindings so the graph can link and check them. get pulls one value from each binding and passes
 * them to the ViewManagerImpl constructor in its declared parameter order.
 */
package com.amazon.csapp;

import android.app.Activity;

import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.demo.CSAppDemoManager;
import com.amazon.csapp.core.history.ViewHistory;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.customviews.CSAppLandingFragment;
import com.amazon.csapp.customviews.CSAppNativeActionListView;
import com.amazon.csapp.customviews.CSAppNativeView;
import com.amazon.csapp.customviews.CSAppSearchResultsView;
import com.amazon.csapp.customviews.CSAppSettingsFragment;
import com.amazon.csapp.customviews.ViewFactory;
import com.amazon.csapp.intent.IntentDataFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ViewManagerImpl}'s constructor.
 */
public final class ViewManagerImpl$$InjectAdapter extends Binding<ViewManagerImpl>
    implements Provider<ViewManagerImpl>
{
    /**
     * One binding per constructor parameter. Each stays null until attach runs, so get and
     * getDependencies are only usable after linking.
     */
    private Binding<Activity> activity;
    private Binding<ConnectivityChecker> connectivityChecker;
    private Binding<CSAppDemoManager> demoManager;
    private Binding<ResourceManager> resourceManager;
    private Binding<ViewFactory> viewFactory;
    private Binding<ViewHistory> history;
    private Binding<IntentDataFactory> intentDataFactory;
    private Binding<CSAppLandingFragment.Factory> landingViewFactory;
    private Binding<CSAppNativeActionListView.Factory> actionListViewFactory;
    private Binding<CSAppSettingsFragment.Factory> settingsFactory;
    private Binding<CSAppSearchResultsView.Factory> searchResultsFactory;
    private Binding<CSAppNativeView.Factory> nativeViewFactory;
    private Binding<MetricEventManager> metricEventManager;
    private Binding<HomeworkAssignmentManager> hwManager;

    public ViewManagerImpl$$InjectAdapter() {
        super("com.amazon.csapp.ViewManagerImpl", "members/com.amazon.csapp.ViewManagerImpl", true, ViewManagerImpl.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void attach(Linker linker) {
        // Each request uses the fully qualified type name as key, with '$' separating the nested
        // Factory types further down, and names ViewManagerImpl.class as the class that needs it.
        // The cast is unchecked because the Linker returns an untyped Binding.
        activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewManagerImpl.class, getClass().getClassLoader());
        connectivityChecker = (Binding<ConnectivityChecker>) linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", ViewManagerImpl.class, getClass().getClassLoader());
        demoManager = (Binding<CSAppDemoManager>) linker.requestBinding("com.amazon.csapp.core.demo.CSAppDemoManager", ViewManagerImpl.class, getClass().getClassLoader());
        resourceManager = (Binding<ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", ViewManagerImpl.class, getClass().getClassLoader());
        viewFactory = (Binding<ViewFactory>) linker.requestBinding("com.amazon.csapp.customviews.ViewFactory", ViewManagerImpl.class, getClass().getClassLoader());
        history = (Binding<ViewHistory>) linker.requestBinding("com.amazon.csapp.core.history.ViewHistory", ViewManagerImpl.class, getClass().getClassLoader());
        intentDataFactory = (Binding<IntentDataFactory>) linker.requestBinding("com.amazon.csapp.intent.IntentDataFactory", ViewManagerImpl.class, getClass().getClassLoader());
        landingViewFactory = (Binding<CSAppLandingFragment.Factory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppLandingFragment$Factory", ViewManagerImpl.class, getClass().getClassLoader());
        actionListViewFactory = (Binding<CSAppNativeActionListView.Factory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppNativeActionListView$Factory", ViewManagerImpl.class, getClass().getClassLoader());
        settingsFactory = (Binding<CSAppSettingsFragment.Factory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppSettingsFragment$Factory", ViewManagerImpl.class, getClass().getClassLoader());
        searchResultsFactory = (Binding<CSAppSearchResultsView.Factory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppSearchResultsView$Factory", ViewManagerImpl.class, getClass().getClassLoader());
        nativeViewFactory = (Binding<CSAppNativeView.Factory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppNativeView$Factory", ViewManagerImpl.class, getClass().getClassLoader());
        metricEventManager = (Binding<MetricEventManager>) linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager", ViewManagerImpl.class, getClass().getClassLoader());
        hwManager = (Binding<HomeworkAssignmentManager>) linker.requestBinding("com.amazon.csapp.acos.homework.HomeworkAssignmentManager", ViewManagerImpl.class, getClass().getClassLoader());
    }

    /**
     * Used internally to retrieve entire dependency graph.
     */
    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only getBindings is filled. ViewManagerImpl is built through its constructor alone, so
        // injectMembersBindings is left untouched.
        getBindings.add(activity);
        getBindings.add(connectivityChecker);
        getBindings.add(demoManager);
        getBindings.add(resourceManager);
        getBindings.add(viewFactory);
        getBindings.add(history);
        getBindings.add(intentDataFactory);
        getBindings.add(landingViewFactory);
        getBindings.add(actionListViewFactory);
        getBindings.add(settingsFactory);
        getBindings.add(searchResultsFactory);
        getBindings.add(nativeViewFactory);
        getBindings.add(metricEventManager);
        getBindings.add(hwManager);
    }

    /**
     * Returns the fully injected instance.
     */
    @Override
    public final ViewManagerImpl get() {
        // Argument order must match the ViewManagerImpl constructor exactly, and the fields follow
        // that order. Adding a parameter means adding a field, an attach request, a
        // getDependencies entry and an argument, all at the same position.
        return new ViewManagerImpl(activity.get(), connectivityChecker.get(), demoManager.get(), resourceManager.get(), viewFactory.get(), history.get(), intentDataFactory.get(), landingViewFactory.get(), actionListViewFactory.get(), settingsFactory.get(), searchResultsFactory.get(), nativeViewFactory.get(), metricEventManager.get(), hwManager.get());
    }

}
