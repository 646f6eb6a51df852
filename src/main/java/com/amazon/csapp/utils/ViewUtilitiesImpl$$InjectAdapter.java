/*
 * Dagger binding that builds ViewUtilitiesImpl from four linked dependencies: Android Resources,
 * ResourceManager, LocaleUtilities and URLUtilities. attach looks each one up by its fully
 * qualified type-name key, getDependencies reports them so the graph can be checked and linked,
 * and get reads them to call the constructor. attach must run before get, since the binding fields
 * start as null.
 */
package com.amazon.csapp.utils;

import android.content.res.Resources;

import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.URLUtilities;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter for injecting ViewUtilitiesImpl
 */
public final class ViewUtilitiesImpl$$InjectAdapter extends Binding<ViewUtilitiesImpl> implements Provider<ViewUtilitiesImpl> {

    private Binding<Resources> nativeResources;
    private Binding<ResourceManager> resources;
    private Binding<LocaleUtilities> localeUtilities;
    private Binding<URLUtilities> urlUtilities;

    public ViewUtilitiesImpl$$InjectAdapter() {
        // The true flag makes this binding a singleton, in line with @Singleton on
        // ViewUtilitiesImpl.
        super("com.amazon.csapp.utils.ViewUtilitiesImpl", "members/com.amazon.csapp.utils.ViewUtilitiesImpl", true, ViewUtilitiesImpl.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void attach(Linker linker) {
        // The keys are type names, so moving or renaming a dependency type means changing the
        // matching string here.
        nativeResources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", ViewUtilitiesImpl.class, getClass().getClassLoader());
        resources = (Binding<ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", ViewUtilitiesImpl.class, getClass().getClassLoader());
        localeUtilities = (Binding<LocaleUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.LocaleUtilities", ViewUtilitiesImpl.class, getClass().getClassLoader());
        urlUtilities = (Binding<URLUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.URLUtilities", ViewUtilitiesImpl.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into the get set because they are constructor arguments; the members set is
        // left untouched, as nothing is injected into fields.
        getBindings.add(nativeResources);
        getBindings.add(resources);
        getBindings.add(localeUtilities);
        getBindings.add(urlUtilities);
    }

    @Override
    public final ViewUtilitiesImpl get() {
        return new ViewUtilitiesImpl(nativeResources.get(), resources.get(), localeUtilities.get(), urlUtilities.get());
    }

}
