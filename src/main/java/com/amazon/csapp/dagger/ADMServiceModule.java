package com.amazon.csapp.dagger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.amazon.csapp.adm.ADMService;
import com.amazon.csapp.core.connectivity.CSConnectivityManager;
import com.amazon.csapp.core.connectivity.CSConnectivityManagerImpl;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.connectivity.DeviceConnectivityChecker;
import com.amazon.csapp.core.connectivity.EmulatorConnectivityChecker;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.Utilities;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger module for the {@link com.amazon.csapp.adm.ADMService}.
 */
// The annotation below specifies this module is used to inject ADMService.
@Module(includes = CoreModule.class, injects = ADMService.class, overrides = true)
public class ADMServiceModule {

    /**
     * Tag for the Log.d calls in the singleton providers, so each log line shows when a singleton
     * is built.
     */
    private static final String TAG = LogUtilities.getTag(ADMServiceModule.class);

    /**
     * Holds a reference to the ADMService.
     */
    private Context mService;

    /**
     * Creates an instance of ADMServiceModule.
     *
     * @param mockService the service context
     */
    public ADMServiceModule(Context mockService) {
        // Every Context injected through this module's graph is this object, and it is not checked
        // for null.
        mService = mockService;
    }

    /**
     * @return the ADMService context
     */
    @Provides
    Context provideContext() {
        // Not @Singleton, but it returns the same object on every call because it only hands back
        // the field.
        return mService;
    }

    /**
     * Provides the singleton {@link CSConnectivityManagerImpl} wrapping the
     * given {@link ConnectivityManager}.
     *
     * @param connectivityManager The system ConnectivityManager object.
     * @return CSConnectivityManager object.
     */
    @Provides
    @Singleton
    CSConnectivityManager provideConnectivityManager(ConnectivityManager connectivityManager) {
        // With @Singleton this runs once per object graph, so the message marks that single
        // construction.
        Log.d(TAG, "Dagger Object CSConnectivityManager Singleton");
        return new CSConnectivityManagerImpl(connectivityManager);
    }

    /**
     * Provides the singleton {@link ConnectivityChecker}.
     *
     * @param context            Application context.
     * @param utilities          Helper class used to check if run on emulator.
     * @param connectivityManager CSConnectivityManager object.
     * @param resourceManager    ResourceManager object.
     * @return Instance of EmulatorConnectivityChecker if run on emulator. Otherwise, return
     * instance of DeviceConnectivityChecker.
     */
    @Provides
    @Singleton
    ConnectivityChecker provideConnectivityChecker(Context context, Utilities utilities,
                                                     CSConnectivityManager connectivityManager,
                                                     ResourceManager resourceManager) {
        Log.d(TAG, "Dagger Object ConnectivityChecker Singleton");
        // Because the binding is @Singleton, the emulator check runs once and the chosen checker
        // is kept. The emulator variant is built from the context alone.
        return utilities.inEmulator()
                ? new EmulatorConnectivityChecker(context)
                : new DeviceConnectivityChecker(connectivityManager, context, resourceManager);
    }

    /**
     * Returns the system {@link ConnectivityManager} instance.
     *
     * @param context Application context.
     * @return ConnectivityManager object obtained from the context.
     */
    @Provides
    ConnectivityManager provideConnectivityManager(Context context) {
        // The cast relies on CONNECTIVITY_SERVICE yielding a ConnectivityManager. This overload
        // shares its name with the CSConnectivityManager provider, and Dagger tells them apart by
        // return type.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
