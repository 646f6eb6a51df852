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
import com.amazon.csapp.customviews.CSAppWebView;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory for generating JSHandlers.
 */
@Singleton
public class JSHandlerFactory {

    /**
     * An injected instance of Activity.
     */
    private final Activity activityContext;

    /**
     * Interface for checking network connectivity.
     */
    private final ConnectivityChecker connChecker;

    /**
     * Interface for retrieving Locale related information
     */
    private final LocaleUtilities localeUtilities;

    /**
     * Provides functionality for recording Metric Events.
     */
    private final MetricEventManager metricEventManager;

    /**
     * Interface for getting relative service URLs.
     */
    private final ResourceManager resourceManager;

    /**
     * Defines settings a customer can set.
     */
    private final CustomerSettingsManager settingsManager;

    /**
     * Interface for miscellaneous utilities.
     */
    private final Utilities utilities;

    /**
     * An injected Device Settings Manager.
     */
    private final DeviceSettingManager deviceSettingManager;

    /**
     * An injected Amazon Account Manager.
     */
    private final AmazonAccountManager amazonAccountManager;

    /**
     * Construct a new {@link JSHandlerFactory}. All injections will be initialized.
     * 
     * @param connChecker 被注入帮助检测网络可用性的ConnectivityChecker
     * @param activityContext 注入的Activity
     * @param localeUtilities 注入获取地区/语言相关信息帮助类localeUtilities
     */
    @Inject
    public JSHandlerFactory(ConnectivityChecker connChecker, 
                LocaleUtilities localeUtilities,
                MetricEventManager metricEventManager,
                ResourceManager resourceManager,
                CustomerSettingsManager settingsManager,
                Utilities utilities,
                Activity activityContext,
                DeviceSettingManager deviceSettingManager,
                AmazonAccountManager csAppAmazonAccountManager) {
        // The parameter order here differs from JSHandler's constructor. create maps the arguments
        // by name, so reordering either side needs a matching change there.
        this.connChecker = connChecker;
        this.localeUtilities = localeUtilities;
        this.metricEventManager = metricEventManager;
        this.resourceManager = resourceManager;
        this.settingsManager = settingsManager;
        this.utilities = utilities;
        this.activityContext = activityContext;
        this.deviceSettingManager = deviceSettingManager;
        this.amazonAccountManager = csAppAmazonAccountManager;
    }

    /**
     * Produce a JSHandler.
     * 
     * @param context 与JSHandler绑定的CSAppWebView
     * @return 绑定CSAppWebView的JSHandler.
     */
    public JSHandler create(final CSAppWebView context) {
        // Builds a new handler on every call. Only the web view differs between handlers, and all
        // of them share this factory's Activity and managers.
        return new JSHandler(context,
                activityContext,
                connChecker,
                localeUtilities,
                metricEventManager,
                resourceManager,
                settingsManager,
                utilities,
                deviceSettingManager,
                amazonAccountManager);
    }
}
