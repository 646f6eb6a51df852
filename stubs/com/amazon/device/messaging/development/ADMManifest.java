// Stand-in for the push messaging (ADM) library's manifest check: a small working replacement, not
// the real library. The app must declare a receiver extending ADMMessageReceiver and a service
// extending ADMMessageHandlerBase; otherwise it throws IllegalStateException.
package com.amazon.device.messaging.development;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

public final class ADMManifest {
    private ADMManifest() {
    }

    public static void checkManifestAuthoredProperly(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Package not found", e);
        }
        if (!declares(context, info.receivers, ADMMessageReceiver.class)) {
            throw new IllegalStateException("No receiver extending " + ADMMessageReceiver.class.getName());
        }
        if (!declares(context, info.services, ADMMessageHandlerBase.class)) {
            throw new IllegalStateException("No service extending " + ADMMessageHandlerBase.class.getName());
        }
    }

    private static boolean declares(Context context, ComponentInfo[] components, Class<?> base) {
        if (components != null) {
            for (ComponentInfo component : components) {
                try {
                    if (base.isAssignableFrom(Class.forName(component.name, false, context.getClassLoader()))) {
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                    // a declared class that does not exist cannot be the one
                }
            }
        }
        return false;
    }
}
