/*
 * Dagger binding that creates SearchContentProvider instances and fills their three @Inject
 * fields. attach resolves bindings for SearchProviderFactory, LocaleUtilities and Resources.
 * getDependencies lists them as members-injection dependencies because they are assigned to fields
 * rather than passed to a constructor. get calls the no-argument constructor and then
 * injectMembers, which can also fill an instance created elsewhere, such as the one passed to
 * ObjectGraph.inject in onCreate.
 */
package com.amazon.csapp.search;

import android.content.res.Resources;

import com.amazon.csapp.core.utils.LocaleUtilities;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injection.
 */
public final class SearchContentProvider$$InjectAdapter extends Binding<SearchContentProvider>
        implements MembersInjector<SearchContentProvider>, Provider<SearchContentProvider> {
    private Binding<SearchProviderFactory> providerFactory;
    private Binding<LocaleUtilities> localeUtilities;
    private Binding<Resources> resources;

    /**
     * Creates a binding for {@link SearchContentProvider}.
     */
    public SearchContentProvider$$InjectAdapter() {
        // The false flag means the binding is not a singleton, so each get builds a new instance.
        super("com.amazon.csapp.search.SearchContentProvider", "members/com.amazon.csapp.search.SearchContentProvider", false, SearchContentProvider.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void attach(Linker linker) {
        providerFactory = (Binding<SearchProviderFactory>) linker.requestBinding("com.amazon.csapp.search.SearchProviderFactory", SearchContentProvider.class, getClass().getClassLoader());
        localeUtilities = (Binding<LocaleUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.LocaleUtilities", SearchContentProvider.class, getClass().getClassLoader());
        resources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", SearchContentProvider.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(providerFactory);
        injectMembersBindings.add(localeUtilities);
        injectMembersBindings.add(resources);
    }

    @Override
    public final SearchContentProvider get() {
        SearchContentProvider result = new SearchContentProvider();
        injectMembers(result);
        return result;
    }

    @Override
    public final void injectMembers(SearchContentProvider object) {
        // Assigns straight into the fields, which works because they are package-private and this
        // adapter lives in the same package.
        object.providerFactory = providerFactory.get();
        object.localeUtilities = localeUtilities.get();
        object.resources = resources.get();
    }

}
