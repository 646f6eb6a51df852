package com.amazon.csapp.dagger;

import com.amazon.csapp.dyk.DYKContentProvider;

import dagger.Module;

/**
 * Dagger module for the {@link com.amazon.csapp.dyk.DYKContentProvider}.
 */
@Module(includes = CoreModule.class,
      injects = DYKContentProvider.class)
public class DYKContentProviderModule {
    // No provision methods; bindings come from CoreModule.
}
