/*
 * Tells Dagger that DYKContentProviderModule injects members of DYKContentProvider and includes
 * CoreModule. It contributes no bindings of its own, so every dependency comes from CoreModule.
 */
package com.amazon.csapp.dagger;

import dagger.internal.ModuleAdapter;

/**
 * A {@code ModuleAdapter} implementation for {@link DYKContentProviderModule}.
 */
public final class DYKContentProviderModule$$ModuleAdapter extends ModuleAdapter<DYKContentProviderModule> {

    private static final String[] INJECTS = {"members/com.amazon.csapp.dyk.DYKContentProvider", };

    private static final Class<?>[] STATIC_INJECTIONS = {};

    private static final Class<?>[] INCLUDES = {CoreModule.class, };

    public DYKContentProviderModule$$ModuleAdapter() {
        super(DYKContentProviderModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/ , INCLUDES, true/*complete*/, false/*library*/);
    }

    @Override
    public final DYKContentProviderModule newModule() {
        // The module has a no-argument constructor, so the graph can create it without one being
        // passed in.
        return new DYKContentProviderModule();
    }
}
