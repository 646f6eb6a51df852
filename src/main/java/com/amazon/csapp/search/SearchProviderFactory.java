package com.amazon.csapp.search;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Thread safe factory for the current search provider implementation.
 */
@Singleton
public class SearchProviderFactory {
    /**
     * Guarded by this object's monitor. Both accessors are synchronized, so a provider set on one
     * thread is seen by readers on other threads.
     */
    private SearchProvider searchProvider;

    @Inject
    public SearchProviderFactory(SearchProvider searchProvider) {
        this.searchProvider = searchProvider;
    }

    /**
     * Provides a reference to the current search provider.
     *
     * @return A reference to the current search provider.
     */
    public synchronized SearchProvider getSearchProvider() {
        return this.searchProvider;
    }

    /**
     * Sets the current search provider.
     *
     * @param searchProvider The search provider that should be used moving forward.
     */
    public synchronized void setSearchProvider(final SearchProvider searchProvider) {
        this.searchProvider = searchProvider;
    }
}
