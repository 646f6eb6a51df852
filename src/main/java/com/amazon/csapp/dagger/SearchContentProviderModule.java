package com.amazon.csapp.dagger;

import com.amazon.csapp.search.SearchContentProvider;

import dagger.Module;

/**
 * Dagger module for the {@link com.amazon.csapp.search.SearchContentProvider}.
 */
@Module(includes = CoreModule.class,
      injects = SearchContentProvider.class)
public class SearchContentProviderModule {
    // No provision methods; bindings come from CoreModule.
}
