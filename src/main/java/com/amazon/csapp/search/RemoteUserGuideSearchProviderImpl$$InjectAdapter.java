/*
 * Dagger binding that builds the singleton RemoteUserGuideSearchProviderImpl through its
 * constructor. The Linker calls attach first, which resolves bindings for the four constructor
 * arguments. getDependencies then reports them as get-time dependencies. get pulls one instance
 * from each binding and calls the constructor, so it relies on attach having run, because the
 * fields are null before that.
 */
package com.amazon.csapp.search;

import android.content.Context;

import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.web.JSONRetriever;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injection.
 */
public final class RemoteUserGuideSearchProviderImpl$$InjectAdapter extends Binding<RemoteUserGuideSearchProviderImpl>
        implements Provider<RemoteUserGuideSearchProviderImpl> {
    private Binding<ResourceManager> resources;
    private Binding<JSONRetriever> retriever;
    private Binding<ConnectivityChecker> connectivity;
    private Binding<Context> context;

    /**
     * Creates a binding for {@link RemoteUserGuideSearchProviderImpl}.
     */
    public RemoteUserGuideSearchProviderImpl$$InjectAdapter() {
        // The first key is the provide key and the second the members-injection key. The true flag
        // marks the binding as a singleton, matching @Singleton on the class, and the class itself
        // is passed as the object that requires the binding.
        super("com.amazon.csapp.search.RemoteUserGuideSearchProviderImpl", "members/com.amazon.csapp.search.RemoteUserGuideSearchProviderImpl", true, RemoteUserGuideSearchProviderImpl.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void attach(Linker linker) {
        // Each binding is requested by the fully qualified type name, with this class as the
        // requiring class and this adapter's class loader used to load it.
        resources = (Binding<ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", RemoteUserGuideSearchProviderImpl.class, getClass().getClassLoader());
        retriever = (Binding<JSONRetriever>) linker.requestBinding("com.amazon.csapp.core.web.JSONRetriever", RemoteUserGuideSearchProviderImpl.class, getClass().getClassLoader());
        connectivity = (Binding<ConnectivityChecker>) linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", RemoteUserGuideSearchProviderImpl.class, getClass().getClassLoader());
        context = (Binding<Context>) linker.requestBinding("android.content.Context", RemoteUserGuideSearchProviderImpl.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(resources);
        getBindings.add(retriever);
        getBindings.add(connectivity);
        getBindings.add(context);
    }

    @Override
    public final RemoteUserGuideSearchProviderImpl get() {
        // Argument order must match the constructor: resources, retriever, connectivity, context.
        return new RemoteUserGuideSearchProviderImpl(resources.get(), retriever.get(), connectivity.get(), context.get());
    }

}
