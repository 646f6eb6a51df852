/*
 * Dagger binding that builds JSHandlerFactory instances from nine dependencies. The linker first
 * calls attach, which resolves each dependency binding by its key string. getDependencies then
 * reports those bindings so the graph can check and link them. Finally get asks each binding for
 * its value and passes the values to the JSHandlerFactory constructor. attach must run before get,
 * because get dereferences the fields that attach fills.
 */
package com.amazon.csapp;

import android.app.Activity;

import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.settings.CustomerSettingsManager;
import com.amazon.csapp.core.settings.DeviceSettingManager;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.Utilities;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection Adapter for JSHandlerFactory
 */
public final class JSHandlerFactory$$InjectAdapter extends Binding<JSHandlerFactory>
        implements Provider<JSHandlerFactory> {
    private Binding<ConnectivityChecker> connChecker;
    private Binding<LocaleUtilities> localeUtilities;
    private Binding<MetricEventManager> metricEventManager;
    private Binding<ResourceManager> resourceManager;
    private Binding<CustomerSettingsManager> settingsManager;
    private Binding<Utilities> utilities;
    private Binding<Activity> activityContext;
    private Binding<DeviceSettingManager> deviceSettingManager;
    private Binding<AmazonAccountManager> csAppAmazonAccountManager;

    public JSHandlerFactory$$InjectAdapter() {
        // The first key names the provided type and the second the members-injection key. true
        // marks the binding as a singleton, matching the @Singleton annotation on
        // JSHandlerFactory, and the class is passed as the object that requires it.
        super(
                "com.amazon.csapp.JSHandlerFactory",
                "members/com.amazon.csapp.JSHandlerFactory",
                true,
                JSHandlerFactory.class);
    }

    /**
     * Attach to the given {@link Linker}.
     * 
     * @param linker The linker required to link all of the dependencies.
     */
    @Override
    public final void attach(final Linker linker) {

        // Each key is the dependency's fully qualified class name. requestBinding receives
        // JSHandlerFactory.class as the requiring object and this adapter's class loader for
        // finding bound classes. The unchecked cast relies on the linker returning a binding for
        // the requested type.
        connChecker = (Binding<ConnectivityChecker>)
            linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker",
                    JSHandlerFactory.class,
                getClass().getClassLoader());
        localeUtilities = (Binding<LocaleUtilities>)
            linker.requestBinding("com.amazon.csapp.core.utils.LocaleUtilities",
                    JSHandlerFactory.class,
                getClass().getClassLoader());
        metricEventManager = (Binding<MetricEventManager>)
            linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager",
                    JSHandlerFactory.class,
                getClass().getClassLoader());
        resourceManager = (Binding<ResourceManager>)
            linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager",
                    JSHandlerFactory.class,
                getClass().getClassLoader());
        settingsManager = (Binding<CustomerSettingsManager>)
            linker.requestBinding("com.amazon.csapp.core.settings.CustomerSettingsManager",
                    JSHandlerFactory.class,
                getClass().getClassLoader());
        utilities = (Binding<Utilities>)
            linker.requestBinding("com.amazon.csapp.core.utils.Utilities",
                    JSHandlerFactory.class,
                getClass().getClassLoader());
        // Activity is requested by its framework class name, so linking resolves only if the graph
        // binds android.app.Activity.
        activityContext = (Binding<Activity>)
            linker.requestBinding("android.app.Activity",
                    JSHandlerFactory.class,
                getClass().getClassLoader());
        deviceSettingManager = (Binding<DeviceSettingManager>)
            linker.requestBinding("com.amazon.csapp.core.settings.DeviceSettingManager",
                    JSHandlerFactory.class, 
                getClass().getClassLoader());
        // The field name differs from the factory's amazonAccountManager field, but the value
        // feeds the same constructor parameter.
        csAppAmazonAccountManager = (Binding<AmazonAccountManager>)
            linker.requestBinding("com.amazon.csapp.core.identity.AmazonAccountManager",
                    JSHandlerFactory.class, 
                getClass().getClassLoader());

    }

    /**
     * Add all of the dependent {@link Binding}s to the set.
     * 
     * @param getBindings set of inputs for the constructor.
     * @param injectMembersBindings set of member inputs.
     */
    @Override
    public final void getDependencies(
            final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        // All nine bindings go into getBindings because each is a constructor argument.
        // injectMembersBindings stays empty, since JSHandlerFactory declares no injected fields.
        getBindings.add(connChecker);
        getBindings.add(localeUtilities);
        getBindings.add(metricEventManager);
        getBindings.add(resourceManager);
        getBindings.add(settingsManager);
        getBindings.add(utilities);
        getBindings.add(activityContext);
        getBindings.add(deviceSettingManager);
        getBindings.add(csAppAmazonAccountManager);
    }

    /**
     * Construct, inject, and return.
     * 
     * @return fully injected new instance of a JSHandlerFactory.
     */
    @Override
    public final JSHandlerFactory get() {
        // Arguments must follow the constructor's parameter order, where the Activity comes
        // seventh. Each get call returns the instance its own binding supplies.
        return new JSHandlerFactory(connChecker.get(),
                localeUtilities.get(),
                metricEventManager.get(),
                resourceManager.get(),
                settingsManager.get(),
                utilities.get(),
                activityContext.get(),
                deviceSettingManager.get(),
                csAppAmazonAccountManager.get());
    }
}
