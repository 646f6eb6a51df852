/*
 * Dagger binding that builds the singleton SearchProviderFactory. attach resolves the
 * SearchProvider binding, getDependencies reports it, and get passes its instance to the
 * constructor.
 */
package com.amazon.csapp.search;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injection.
 */
public final class SearchProviderFactory$$InjectAdapter extends Binding<SearchProviderFactory>
        implements Provider<SearchProviderFactory> {
    private Binding<SearchProvider> searchProvider;

    /**
     * Creates a binding for {@link SearchProviderFactory}.
     */
    public SearchProviderFactory$$InjectAdapter() {
        // The true flag marks the binding as a singleton, so one factory, and with it one current
        // provider, is shared across the graph.
        super("com.amazon.csapp.search.SearchProviderFactory", "members/com.amazon.csapp.search.SearchProviderFactory", true, SearchProviderFactory.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void attach(Linker linker) {
        // The binding is requested by the interface name, so the factory receives whatever
        // implementation the graph binds to SearchProvider.
        searchProvider = (Binding<SearchProvider>) linker.requestBinding("com.amazon.csapp.search.SearchProvider", SearchProviderFactory.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(searchProvider);
    }

    @Override
    public final SearchProviderFactory get() {
        return new SearchProviderFactory(searchProvider.get());
    }

}
