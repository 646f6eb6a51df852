/*
 * Fills this provider's injected members from a Dagger graph built on its own context, then hands
 * off to the inherited creation logic.
 */
package com.amazon.csapp.dyk;

import com.amazon.csapp.acos.dyk.AbstractDYKContentProvider;
import com.amazon.csapp.dagger.CoreModule;
import com.amazon.csapp.dagger.DYKContentProviderModule;

import dagger.ObjectGraph;

public class DYKContentProvider extends AbstractDYKContentProvider {

    @Override
    public boolean onCreate() {
        // Injection runs before super.onCreate(), so injected fields are already set when the base
        // class's creation code runs.
        ObjectGraph.create(new DYKContentProviderModule(), new CoreModule(this.getContext())).inject(this);
        return super.onCreate();
    }
}
