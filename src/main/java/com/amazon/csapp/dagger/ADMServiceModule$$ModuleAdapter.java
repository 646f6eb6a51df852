/*
 * Supplies Dagger with the four provider bindings of ADMServiceModule and marks the module as
 * injecting ADMService members, including CoreModule and overriding bindings. Each nested binding
 * asks the Linker for its parameters' bindings in attach, reports them in getDependencies, and in
 * get pulls each dependency and calls the matching module method. The chain runs Context, then the
 * system ConnectivityManager, then CSConnectivityManager wrapping it, then ConnectivityChecker,
 * which also needs Utilities and ResourceManager. attach must run before get, since the dependency
 * fields stay null until then.
 */
package com.amazon.csapp.dagger;

import android.content.Context;
import android.net.ConnectivityManager;

import com.amazon.csapp.core.connectivity.CSConnectivityManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.Utilities;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code ModuleAdapter} implementation for {@link ADMServiceModule}.
 */
public final class ADMServiceModule$$ModuleAdapter extends ModuleAdapter<ADMServiceModule> {

    /**
     * The "members/" prefix makes this a members-injection key, so the graph can fill ADMService's
     * injected fields.
     */
    private static final String[] INJECTS = {"members/com.amazon.csapp.adm.ADMService", };

    private static final Class<?>[] STATIC_INJECTIONS = {};

    /**
     * CoreModule's bindings join the same graph and supply dependencies such as Utilities and
     * ResourceManager.
     */
    private static final Class<?>[] INCLUDES = {CoreModule.class, };

    public ADMServiceModule$$ModuleAdapter() {
        // complete=true requires every dependency to resolve within the graph, and overrides=true
        // lets these bindings replace others with the same key. There is no newModule override
        // because ADMServiceModule only has a Context constructor, so the caller supplies the
        // module instance.
        super(ADMServiceModule.class, INJECTS, STATIC_INJECTIONS, true /*overrides*/ , INCLUDES, true/*complete*/, false/*library*/);
    }

    @Override
    public final void getBindings(BindingsGroup map, ADMServiceModule module) {
        // Keys are fully qualified type names. The two provideConnectivityManager overloads are
        // told apart only by these keys and their return types.
        map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
        map.contributeProvidesBinding("com.amazon.csapp.core.connectivity.CSConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
        map.contributeProvidesBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", new ProvideConnectivityCheckerProvidesAdapter(module));
        map.contributeProvidesBinding("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter2(module));
    }

    /**
     * Binding for {@link ADMServiceModule#provideConnectivityManager(Context)}.
     */
    public static final class ProvideConnectivityManagerProvidesAdapter2 extends ProvidesBinding<ConnectivityManager> implements Provider<ConnectivityManager> {

        private final ADMServiceModule module;

        private Binding<Context> context;

        public ProvideConnectivityManagerProvidesAdapter2(ADMServiceModule module) {
            // Passing false means this binding is not a singleton, so each get calls
            // getSystemService again.
            super("android.net.ConnectivityManager", false, "com.amazon.csapp.dagger.ADMServiceModule", "provideConnectivityManager");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public final void attach(Linker linker) {
            // The Linker may hand back a binding that is not linked yet. ADMServiceModule.class is
            // named as the requester, and the class loader is used to resolve the key.
            context = (Binding<Context>) linker.requestBinding("android.content.Context", ADMServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Listing the dependency lets the graph validate it and link it before this binding is
            // used.
            getBindings.add(context);
        }

        @Override
        public final ConnectivityManager get() {
            return module.provideConnectivityManager(context.get());
        }
    }

    /**
     * Binding for {@link ADMServiceModule#provideConnectivityChecker}.
     */
    public static final class ProvideConnectivityCheckerProvidesAdapter extends ProvidesBinding<ConnectivityChecker> implements Provider<ConnectivityChecker> {

        private final ADMServiceModule module;

        private Binding<Context> context;

        private Binding<Utilities> utilities;

        private Binding<CSConnectivityManager> connectivityManager;

        private Binding<ResourceManager> resourceManager;

        public ProvideConnectivityCheckerProvidesAdapter(ADMServiceModule module) {
            // Passing true marks this as a singleton, matching @Singleton on
            // provideConnectivityChecker, so the checker is built once per graph.
            super("com.amazon.csapp.core.connectivity.ConnectivityChecker", true, "com.amazon.csapp.dagger.ADMServiceModule", "provideConnectivityChecker");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public final void attach(Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", ADMServiceModule.class, getClass().getClassLoader());
            utilities = (Binding<Utilities>) linker.requestBinding("com.amazon.csapp.core.utils.Utilities", ADMServiceModule.class, getClass().getClassLoader());
            connectivityManager = (Binding<CSConnectivityManager>) linker.requestBinding("com.amazon.csapp.core.connectivity.CSConnectivityManager", ADMServiceModule.class, getClass().getClassLoader());
            resourceManager = (Binding<ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", ADMServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
            getBindings.add(utilities);
            getBindings.add(connectivityManager);
            getBindings.add(resourceManager);
        }

        @Override
        public final ConnectivityChecker get() {
            // All four get calls run before the module method does. For example, on an emulator
            // the CSConnectivityManager and ResourceManager are still resolved even though only
            // the Context is passed on.
            return module.provideConnectivityChecker(context.get(), utilities.get(), connectivityManager.get(), resourceManager.get());
        }
    }

    /**
     * Binding for {@link ADMServiceModule#provideConnectivityManager(ConnectivityManager)}.
     */
    public static final class ProvideConnectivityManagerProvidesAdapter extends ProvidesBinding<CSConnectivityManager> implements Provider<CSConnectivityManager> {

        private final ADMServiceModule module;

        private Binding<ConnectivityManager> connectivityManager;

        public ProvideConnectivityManagerProvidesAdapter(ADMServiceModule module) {
            // This is a singleton binding. Its key is the app's wrapper type, not the system
            // ConnectivityManager.
            super("com.amazon.csapp.core.connectivity.CSConnectivityManager", true, "com.amazon.csapp.dagger.ADMServiceModule", "provideConnectivityManager");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public final void attach(Linker linker) {
            // This resolves to ProvideConnectivityManagerProvidesAdapter2, so getting the wrapper
            // first fetches Context and then the system service.
            connectivityManager = (Binding<ConnectivityManager>) linker.requestBinding("android.net.ConnectivityManager", ADMServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(connectivityManager);
        }

        @Override
        public final CSConnectivityManager get() {
            return module.provideConnectivityManager(connectivityManager.get());
        }
    }

    /**
     * Binding for {@link ADMServiceModule#provideContext()}.
     */
    public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {

        private final ADMServiceModule module;

        public ProvideContextProvidesAdapter(ADMServiceModule module) {
            // There is no attach or getDependencies override because provideContext takes no
            // parameters.
            super("android.content.Context", false, "com.amazon.csapp.dagger.ADMServiceModule", "provideContext");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public final Context get() {
            // This returns the Context given to the ADMServiceModule constructor.
            return module.provideContext();
        }
    }
}
