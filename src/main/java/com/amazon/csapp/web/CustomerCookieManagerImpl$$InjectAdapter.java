/*
 * Dagger binding that builds CustomerCookieManagerImpl from AmazonAccountManager, LocaleUtilities,
 * ResourceManager and Utilities. attach resolves each dependency by type-name key through the
 * linker, getDependencies reports the four bindings for graph validation, and get constructs an
 * instance from them. attach must come before get, because the binding fields are null until it
 * runs.
 */
package com.amazon.csapp.web;

import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.Utilities;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CustomerCookieManagerImpl$$InjectAdapter extends Binding<CustomerCookieManagerImpl> implements Provider<CustomerCookieManagerImpl> {

    private Binding<AmazonAccountManager> accountManager;
    private Binding<LocaleUtilities> localeUtilities;
    private Binding<ResourceManager> resourceManager;
    private Binding<Utilities> utilities;

    public CustomerCookieManagerImpl$$InjectAdapter() {
        // The false flag means no singleton: each get call builds a new manager, and that
        // manager's constructor clears every cookie from the shared cookie store each time.
        super("com.amazon.csapp.web.CustomerCookieManagerImpl", "members/com.amazon.csapp.web.CustomerCookieManagerImpl", false, CustomerCookieManagerImpl.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void attach(Linker linker) {
        // Each key is the dependency's fully qualified class name and must match the key under
        // which its provider is registered.
        accountManager = (Binding<AmazonAccountManager>) linker.requestBinding("com.amazon.csapp.core.identity.AmazonAccountManager", CustomerCookieManagerImpl.class, getClass().getClassLoader());
        localeUtilities = (Binding<LocaleUtilities>) linker.requestBinding("com.amazon.csapp.core.utils.LocaleUtilities", CustomerCookieManagerImpl.class, getClass().getClassLoader());
        resourceManager = (Binding<ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CustomerCookieManagerImpl.class, getClass().getClassLoader());
        utilities = (Binding<Utilities>) linker.requestBinding("com.amazon.csapp.core.utils.Utilities", CustomerCookieManagerImpl.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(accountManager);
        getBindings.add(localeUtilities);
        getBindings.add(resourceManager);
        getBindings.add(utilities);
    }

    @Override
    public final CustomerCookieManagerImpl get() {
        // Arguments follow the constructor's parameter order: account manager, locale utilities,
        // resource manager, utilities.
        return new CustomerCookieManagerImpl(accountManager.get(), localeUtilities.get(), resourceManager.get(), utilities.get());
    }

}
