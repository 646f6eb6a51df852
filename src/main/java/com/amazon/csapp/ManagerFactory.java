package com.amazon.csapp;

import android.content.Context;
import android.net.ConnectivityManager;

import com.amazon.csapp.connectivity.CSConnectivityManagerImpl;
import com.amazon.csapp.connectivity.ConnectivityChecker;
import com.amazon.csapp.connectivity.DeviceConnectivityChecker;
import com.amazon.csapp.connectivity.EmulatorConnectivityChecker;
import com.amazon.csapp.fireperf.PerformanceTagManager;
import com.amazon.csapp.fireperf.PerformanceTagManagerImpl;
import com.amazon.csapp.history.HistoryManager;
import com.amazon.csapp.identity.IdentityManager;
import com.amazon.csapp.identity.IdentityManagerImpl;
import com.amazon.csapp.metrics.MetricsManager;
import com.amazon.csapp.metrics.MetricsManagerImpl;
import com.amazon.csapp.metrics.MetricsMessageHandler;
import com.amazon.csapp.metrics.MetricsMessageHandlerImpl;
import com.amazon.csapp.preloading.PagePreloader;
import com.amazon.csapp.resources.ResourceManager;
import com.amazon.csapp.resources.ResourceManagerImpl;
import com.amazon.csapp.settings.SettingsManager;
import com.amazon.csapp.settings.SettingsManagerImpl;
import com.amazon.csapp.utils.URLUtilities;
import com.amazon.csapp.utils.Utilities;
import com.amazon.csapp.utils.UtilitiesImpl;
import com.amazon.csapp.utils.ViewUtilities;
import com.amazon.csapp.utils.ViewUtilitiesImpl;
import com.amazon.dcp.sso.AmazonAccountManager;

/**
 * This is a factory class that can be used to create and configure manager
 * instances which will be accessible throughout the application. The
 * class-specific getter method for the desired Manager may be called to
 * obtain, configure and store it on the factory class. Later calls to the same
 * getter method will find the existing instance and return it.
 */
public class ManagerFactory {

	private final Context context;

	private ConnectivityChecker connectivityChecker;
	private MetricsManager metricsManager;
	private ResourceManager resourceManager;
	private SettingsManager settingsManager;
	private Utilities utilities;
	private URLUtilities urlUtilities;
	private ViewUtilities viewUtilities;
	private PerformanceTagManager performanceTagManager;
	private PagePreloader preloader;
	private HistoryManager historyManager;
	private IdentityManager identityManager;

	/**
	 * Every manager starts out null and is built on first request, so creating the factory does no
	 * work beyond keeping the context.
	 */
	public ManagerFactory(Context context) {
		connectivityChecker = null;
		metricsManager = null;
		resourceManager = null;
		settingsManager = null;
		utilities = null;
		urlUtilities = null;
		viewUtilities = null;
		performanceTagManager = null;
		preloader = null;
		historyManager = null;
		identityManager = null;

		this.context = context;
	}

	/**
	 * @return a new ConnectivityChecker instance if the current
	 *         connectivityChecker value is null, or the existing
	 *         ConnectivityChecker instance configured on the factory otherwise
	 */
	public synchronized ConnectivityChecker getConnectivityChecker() {
		if (connectivityChecker == null) {
			// Nested getters run while this factory's monitor is already held. Java monitors are
			// reentrant, so this call cannot block on itself.
			if (getUtilities().inEmulator()) {
				// In an emulator the checker reports a connection as always present, instead of
				// asking the system ConnectivityManager.
				connectivityChecker = new EmulatorConnectivityChecker(context);
			} else {
				final CSConnectivityManagerImpl impl = new CSConnectivityManagerImpl(
						(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
				connectivityChecker = new DeviceConnectivityChecker(impl, context);
			}
		}
		return connectivityChecker;
	}

	/**
	 * Obtains, configures, and stores an instance of PerformanceTagManager if
	 * not otherwise created, or returns the existing instance otherwise.
	 * 
	 * @return the PerformanceTagManager configured on the factory
	 */
	public synchronized PerformanceTagManager getPerformanceTagManager() {
		if (performanceTagManager == null) {
			// This builds its dependencies in a fixed order. URLUtilities needs ResourceManager,
			// which needs SettingsManager and Utilities.
			performanceTagManager = new PerformanceTagManagerImpl(context, getURLUtilities(), getResourceManager());
		}
		return performanceTagManager;
	}

	/**
	 * Obtains, configures, and stores an instance of MetricsManager if not
	 * otherwise created, or returns the existing instance otherwise.
	 * 
	 * @return a metrics manager
	 */
	public synchronized MetricsManager getMetricsManager() {
		if (metricsManager == null) {
			final ConnectivityChecker connectivityChecker = getConnectivityChecker();
			final MetricsMessageHandler myHandler = new MetricsMessageHandlerImpl(context);
			metricsManager = new MetricsManagerImpl(myHandler, context, connectivityChecker);
		}
		return metricsManager;
	}

	/**
	 * Obtains, configures, and stores an instance of ResourceManager if not
	 * otherwise created, or returns the existing instance otherwise.
	 * 
	 * @return the ResourceManager configured on the factory
	 */
	public synchronized ResourceManager getResourceManager() {
		if (resourceManager == null) {
			SettingsManager settings = this.getSettingsManager();
			Utilities utils = this.getUtilities();
			// The marketplace and device name are read once, when the ResourceManager is built.
			// Every later call returns that same instance, built from those first values.
			resourceManager = new ResourceManagerImpl(settings.getPreferredMarketplace(), utils.getDeviceName(),
					context);
		}
		return resourceManager;
	}

	/**
	 * Obtains, configures, and stores an instance of SettingsManager if not
	 * otherwise created, or returns the existing instance otherwise.
	 * 
	 * @return the SettingsManager configured on the factory
	 */
	public synchronized SettingsManager getSettingsManager() {
		if (settingsManager == null) {
			settingsManager = new SettingsManagerImpl(new AmazonAccountManager(context));
		}
		return settingsManager;
	}

	/**
	 * Obtains, configures, and stores an instance of Utilities if not otherwise
	 * created, or returns the existing instance otherwise.
	 * 
	 * @return the Utilities configured on the factory
	 */
	public synchronized Utilities getUtilities() {
		if (utilities == null) {
			utilities = new UtilitiesImpl(context);
		}
		return utilities;
	}

	/**
	 * Obtains, configures, and stores an instance of URLUtilities if not
	 * otherwise created, or returns the existing instance otherwise.
	 * 
	 * @return the URLUtilites configured on the factory
	 */
	public URLUtilities getURLUtilities() {
		if (urlUtilities == null) {
			final ResourceManager resources = getResourceManager();
			// The domain comes from the ResourceManager entry "AmazonDomain", and a
			// ResourceManager is created first if none exists yet.
			urlUtilities = new URLUtilities(resources.getString("AmazonDomain"));
		}
		return urlUtilities;
	}

	/**
	 * Obtains, configures, and stores an instance of ViewUtilities if not
	 * otherwise created, or returns the existing instance otherwise.
	 * 
	 * @return the ViewUtilites configured on the factory
	 */
	public ViewUtilities getViewUtilities() {
		if (viewUtilities == null) {
			ResourceManager resources = getResourceManager();
			viewUtilities = new ViewUtilitiesImpl(context.getResources(), resources, getUtilities());
		}
		return viewUtilities;
	}

	/**
	 * Obtains, configures, and stores an instance of PagePreloader if not
	 * otherwise created, or returns the existing instance otherwise.
	 * 
	 * @param activity
	 *            the activity to use in preloading pages
	 * @param userAgentSuffix
	 *            the user agent string to use when displaying preloaded pages
	 * @return the PagePreloader configured on the factory
	 */
	public synchronized PagePreloader getPreloader(CSActivity activity, String userAgentSuffix) {
		// The activity and suffix are used only on the first call. Later calls return the existing
		// preloader and ignore both arguments.
		if (preloader == null) {
			preloader = new PagePreloader(activity, this, userAgentSuffix);
		}
		return preloader;
	}

	/**
	 * Obtains, configures, and stores an instance of HistoryManager if not
	 * otherwise created, or returns the existing instance otherwise.
	 * 
	 * @param activity
	 *            the activity to use in creating WebViews to get history URLs
	 * @return the HistoryManager configured on the factory
	 */
	public synchronized HistoryManager getHistoryManager(CSActivity activity) {
		// The activity is used only when the HistoryManager is first created. Later calls return
		// the cached instance whatever activity is passed.
		if (historyManager == null) {
			historyManager = new HistoryManager(activity, this.getMetricsManager());
			return historyManager;
		}
		return historyManager;
	}

	/**
	 * Obtains, configures, and stores an instance of IdentityManager if not
	 * otherwise created, or returns the existing instance otherwise.
	 * 
	 * @return the IdentityManager configured on the factory
	 */
	public synchronized IdentityManager getIdentityManager() {
		if (identityManager == null) {
			final Utilities utils = getUtilities();
			// The instance comes from IdentityManagerImpl.getInstance rather than a constructor.
			// checkAuthentication runs only when this factory first caches it, not on every call.
			identityManager = IdentityManagerImpl.getInstance(context, utils);
			identityManager.checkAuthentication();
		}
		return identityManager;
	}
}
