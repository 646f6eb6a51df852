/*
 * Dagger binding that builds IntentDataFactory instances. attach resolves the Utilities binding
 * through the linker, getDependencies reports it so the graph can be checked, and get constructs
 * the factory with the resolved Utilities. attach has to run before get, because utilities is null
 * until then.
 */
package com.amazon.csapp.intent;

import com.amazon.csapp.core.utils.Utilities;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for the IntentDataFactory class.
 */
public final class IntentDataFactory$$InjectAdapter extends Binding<IntentDataFactory> implements Provider<IntentDataFactory> {
    private Binding<Utilities> utilities;

    public IntentDataFactory$$InjectAdapter() {
        // The true flag marks the binding as singleton, matching the @Singleton annotation on
        // IntentDataFactory.
        super("com.amazon.csapp.intent.IntentDataFactory", "members/com.amazon.csapp.intent.IntentDataFactory", true, IntentDataFactory.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        utilities = (Binding<Utilities>) linker.requestBinding("com.amazon.csapp.core.utils.Utilities", IntentDataFactory.class, getClass().getClassLoader());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(utilities);
    }

    @Override
    public IntentDataFactory get() {
        return new IntentDataFactory(utilities.get());
    }

}
