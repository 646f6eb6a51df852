/*
 * Describes SearchContentProviderModule to Dagger: it injects members of SearchContentProvider and
 * includes CoreModule. It adds no bindings, so everything the provider needs must come from
 * CoreModule.
 */
package com.amazon.csapp.dagger;

import dagger.internal.ModuleAdapter;

/**
 * A {@code ModuleAdapter} implementation for {@link SearchContentProviderModule}.
 */
public final class SearchContentProviderModule$$ModuleAdapter extends ModuleAdapter<SearchContentProviderModule> {

    private static final String[] INJECTS = {"members/com.amazon.csapp.search.SearchContentProvider", };

    private static final Class<?>[] STATIC_INJECTIONS = {};

    private static final Class<?>[] INCLUDES = {CoreModule.class, };

    public SearchContentProviderModule$$ModuleAdapter() {
        // overrides=false, so a clash between these keys and another module's keys is not resolved
        // by override.
        super(SearchContentProviderModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/ , INCLUDES, true/*complete*/, false/*library*/);
    }

    @Override
    public final SearchContentProviderModule newModule() {
        return new SearchContentProviderModule();
    }
}
