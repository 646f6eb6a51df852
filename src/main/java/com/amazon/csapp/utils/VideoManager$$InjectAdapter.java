/*
 * Dagger binding that builds VideoManager by passing the linked Resources binding to its
 * constructor. The linker must call attach before get, since get reads the binding field that
 * attach fills.
 */
package com.amazon.csapp.utils;

import android.content.res.Resources;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger static adapter for video manager
 */
public final class VideoManager$$InjectAdapter extends Binding<VideoManager> implements Provider<VideoManager> {

    private Binding<Resources> resources;

    public VideoManager$$InjectAdapter() {
        // The true flag marks this binding as a singleton, matching the @Singleton annotation on
        // VideoManager, so one instance is shared.
        super("com.amazon.csapp.utils.VideoManager", "members/com.amazon.csapp.utils.VideoManager", true, VideoManager.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void attach(Linker linker) {
        resources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", VideoManager.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(resources);
    }

    @Override
    public final VideoManager get() {
        return new VideoManager(resources.get());
    }

}
