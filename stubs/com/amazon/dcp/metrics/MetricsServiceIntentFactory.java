// Stand-in for the device platform's lookup of its central metrics service: a small working
// replacement, not the real platform. The service is found by its action through the package manager.
package com.amazon.dcp.metrics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

final class MetricsServiceIntentFactory {
    static final String ACTION_METRICS_SERVICE = "com.amazon.dcp.metrics.action.METRICS_SERVICE";

    private final ComponentName component;

    private MetricsServiceIntentFactory(ComponentName component) {
        this.component = component;
    }

    /** @return null when no metrics service is installed */
    static MetricsServiceIntentFactory findMetricsService(Context context) {
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(ACTION_METRICS_SERVICE), 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        return new MetricsServiceIntentFactory(new ComponentName(
                services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name));
    }

    Intent buildIntent() {
        return new Intent(ACTION_METRICS_SERVICE).setComponent(component);
    }
}
