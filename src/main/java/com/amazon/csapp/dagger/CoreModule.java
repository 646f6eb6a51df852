/*
 * Dagger 1 module that builds the app's core services from a single Android Context: connectivity,
 * settings, account, resources, locale, search, JSON retrieval and homework assignment management.
 * The constructor's Context is the only outside input, and every other provider derives its object
 * from it or from other providers here. All providers except the Context and platform
 * ConnectivityManager ones are singletons. Only the first CoreModule constructed hands its Context
 * to SettingsCache.
 */
package com.amazon.csapp.dagger;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.acos.homework.HomeworkAssignmentManagerImpl;
import com.amazon.csapp.acos.identity.AccountNotificationReceiver;
import com.amazon.csapp.acos.settings.DeviceSettingManagerImpl;
import com.amazon.csapp.core.connectivity.CSConnectivityManager;
import com.amazon.csapp.core.connectivity.CSConnectivityManagerImpl;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.connectivity.DeviceConnectivityChecker;
import com.amazon.csapp.core.connectivity.EmulatorConnectivityChecker;
import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.resources.ResourceManagerImpl;
import com.amazon.csapp.core.settings.CustomerSettingsManager;
import com.amazon.csapp.core.settings.CustomerSettingsManagerImpl;
import com.amazon.csapp.core.settings.DeviceSettingManager;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.LocaleUtilitiesImpl;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.Utilities;
import com.amazon.csapp.core.utils.UtilitiesImpl;
import com.amazon.csapp.core.web.JSONRetriever;
import com.amazon.csapp.core.web.JSONRetrieverImpl;
import com.amazon.csapp.identity.AmazonAccountManagerTabletImpl;
import com.amazon.csapp.search.RemoteUserGuideSearchProviderImpl;
import com.amazon.csapp.search.SearchProvider;
import com.amazon.dcp.settings.SettingsCache;

import dagger.Provides;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Singleton;

/**
 * library = true keeps Dagger from flagging provided types that no injection point uses.
 */
@dagger.Module(library = true)
public class CoreModule {

    private static final String TAG = LogUtilities.getTag(CoreModule.class);
    private final Context context;

    // An AtomicBoolean to keep track of whether the Settings Cache has been initialized
    private static final AtomicBoolean initialiseSettingsCache = new AtomicBoolean(false);

    public CoreModule(Context context) {
        this.context = context;

        // compareAndSet sets the shared static flag only for the first CoreModule built, even when
        // two are constructed concurrently. SettingsCache therefore receives only that first
        // Context, and later modules' Contexts are never passed to it.
        if (initialiseSettingsCache.compareAndSet(false, true)) {
            SettingsCache.setContext(context);
        }
    }

    @Provides
    Context provideContext() {
        // Returns the constructor's Context itself; the provider is unscoped, but it hands out the
        // same object every time.
        return context;
    }

    @Provides ConnectivityManager provideConnectivityManager(final Context context) {
        // Looks up the system service again on every call, since this provider is not a singleton;
        // the cast relies on CONNECTIVITY_SERVICE yielding a ConnectivityManager.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides
    @Singleton CSConnectivityManager provideConnectivityManager(final ConnectivityManager connectivityManager) {
        // Overload of the method above, told apart by parameter type; as a singleton, the wrapper
        // keeps the first ConnectivityManager it is given.
        return new CSConnectivityManagerImpl(connectivityManager);
    }

    @Provides
    @Singleton ConnectivityChecker provideConnectivityChecker(final Context context,
                                                              final Utilities utilities,
                                                              final CSConnectivityManager connectivityManager,
                                                              final ResourceManager resourceManager) {
        // Chooses the implementation once. If inEmulator is true, the result is an
        // EmulatorConnectivityChecker built from Context alone. If false, it is a
        // DeviceConnectivityChecker that also takes the CSConnectivityManager and ResourceManager.
        // Because the provider is a singleton, the choice holds for the whole graph.
        return utilities.inEmulator() ? new EmulatorConnectivityChecker(context) : new DeviceConnectivityChecker(connectivityManager, context, resourceManager);
    }

    @Provides
    @Singleton JSONRetriever providerJSONRetriever(final Utilities utilities, final Context context) {
        // Logs only when the singleton is first built, because later requests reuse the cached
        // instance.
        android.util.Log.d(TAG, "Dagger Object JSONRetriever Singleton");   
        return new JSONRetrieverImpl(utilities, context);
    }

    @Provides
    @Singleton SearchProvider provideSearchProvider(final ResourceManager resources, final JSONRetriever retriever, final ConnectivityChecker connectivity, final Context context) {
        android.util.Log.d(TAG, "Dagger Object SearchProvider Singleton");   
        return new RemoteUserGuideSearchProviderImpl(resources, retriever, connectivity, context);
    }

    @Provides
    @Singleton AmazonAccountManager provideAmazonAccountManager(final Context context) {
        android.util.Log.d(TAG, "Dagger Object AmazonAccountManager Singleton");   
        return new AmazonAccountManagerTabletImpl(context);
    }

    @Provides
    @Singleton CustomerSettingsManager provideSettingsManager(final AmazonAccountManager amazonAccountManager) {
        android.util.Log.d(TAG, "Dagger Object SettingsManager Singleton");   
        return new CustomerSettingsManagerImpl(amazonAccountManager);
    }

    @Provides
    @Singleton DeviceSettingManager provideDeviceSettingManager(final Context context) {
        android.util.Log.d(TAG, "Dagger Object DeviceSettingManager Singleton");   
        return new DeviceSettingManagerImpl();
    }

    @Provides
    @Singleton Utilities provideUtilities(final Context context, final DeviceSettingManager deviceSettingManager) {
        android.util.Log.d(TAG, "Dagger Object Utilities Singleton");   
        return new UtilitiesImpl(context, deviceSettingManager);
    }

    @Provides
    @Singleton ResourceManager provideResourceManager(final Context context,
                                                      final Resources resources,
                                                      final CustomerSettingsManager settingsManager,
                                                      final DeviceSettingManager deviceSettingManager) {
        android.util.Log.d(TAG, "Dagger Object ResourceManager Singleton");   
        // ResourceManager draws on both the account-backed CustomerSettingsManager and the
        // DeviceSettingManager, so building it also builds AmazonAccountManager if it does not
        // exist yet.
        return new ResourceManagerImpl(
                context,
                resources,
                settingsManager,
                deviceSettingManager);
    }

    @Provides
    @Singleton LocaleUtilities provideLocaleUtilities(final ResourceManager resources) {
        return new LocaleUtilitiesImpl(resources);
    }

    @Provides
    @Singleton Resources provideResources(final Context context) {
        // Cached after the first call; the Context it comes from is always the constructor's.
        return context.getResources();
    }

    @Provides
    @Singleton HomeworkAssignmentManager provideHomeworkAssignmentManager(
            final Context context,
            final Utilities utilities,
            final ConnectivityChecker connManager,
            final AccountNotificationReceiver acctReceiver,
            final DeviceSettingManager dsManager,
            final CustomerSettingsManager csManager
        ) {
        // Requesting this builds ConnectivityChecker, and with it Utilities, CSConnectivityManager
        // and ResourceManager, if they do not exist yet.
        return new HomeworkAssignmentManagerImpl(context, utilities, connManager, acctReceiver, dsManager, csManager);
        }

    @Provides
    @Singleton AccountNotificationReceiver provideAccountNotificationReceiver(final Context context) {
    	android.util.Log.d(TAG, "Dagger Object AccountNotificationReceiver Singleton");
        return new AccountNotificationReceiver(); 
    }

}
