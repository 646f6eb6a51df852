// Stand-in for the device SSO's component lookup: a small working replacement, not the real platform.
// SSO components live in the device platform package; they are looked up through the package manager.
package com.amazon.dcp.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.amazon.dcp.common.BuildInfo;

abstract class SSOIntentFactory {
    interface ComponentFinder {
        boolean exists(PackageManager packageManager, ComponentName component);
    }

    static final ComponentFinder SERVICE_FINDER = new ComponentFinder() {
        @Override
        public boolean exists(PackageManager packageManager, ComponentName component) {
            try {
                return packageManager.getServiceInfo(component, 0) != null;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    };

    private final ComponentName component;

    protected SSOIntentFactory(ComponentName component) {
        this.component = component;
    }

    /** @return the component, or null when it is not installed */
    static ComponentName findSSOComponent(Context context, String className, ComponentFinder finder) {
        ComponentName component = new ComponentName(BuildInfo.DCP_PACKAGE_NAME, className);
        return finder.exists(context.getPackageManager(), component) ? component : null;
    }

    Intent buildIntent(String action) {
        return new Intent(action).setComponent(component);
    }
}
