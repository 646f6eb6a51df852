/*
 * Reports the device's real connection state from several sources. Wifi and mobile checks go
 * through the injected CSConnectivityManager, airplane mode is read from global settings, SIM
 * state comes from the telephony service, and the walled-garden test makes a blocking HTTP
 * request. isConnectionEnabled combines the wifi and mobile checks, and a null manager makes all
 * three of them report false. Wifi details come from the base class, which is given the same
 * context.
 */
package com.amazon.csapp.core.connectivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.amazon.csapp.core.resources.MarketplaceResource;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LogUtilities;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Singleton;

/**
 * Concrete implementation of the ConnectivityChecker interface for actual devices.
 */

@Singleton
@SuppressLint("InlinedApi")
public class DeviceConnectivityChecker extends AbstractConnectivityChecker {

    private final ResourceManager resourceManager;
    private final CSConnectivityManager conMan;
    private final Context context;


    private final static String TAG = LogUtilities.getTag(DeviceConnectivityChecker.class);
    /**
     * Applied to both the connect and the read timeout, so each of those phases of the probe can
     * wait up to one second.
     */
    private static final int WALLED_GARDEN_SOCKET_TIMEOUT_MS = 1000; // 1 second

    /**
     * Load the ConnectivityManager
     *
     * @param conMan           The ConnectivityManager to load
     * @param context          The application context
     * @param resourceManager The ResourceManager to load
     */
    public DeviceConnectivityChecker(CSConnectivityManager conMan, Context context,
                              ResourceManager resourceManager) {
        super(context);

        this.conMan = conMan;
        this.context = context;
        this.resourceManager = resourceManager;
    }

    @Override
    public boolean isConnectionEnabled() {
        if (conMan != null) {
            // The || short-circuits, so mobile data is not queried or logged once wifi is found
            // connected.
            return isWifiEnabled() || isMobileDataEnabled();
        } else {
            Log.d(TAG, "Device connectivity Checker: Connectivity is NOT Available");
            return false;
        }
    }

    @Override
    public boolean isWifiEnabled() {
        boolean wifiStatus = conMan != null && conMan.isConnected(CSConnectivityManager.NetworkType.TYPE_WIFI);
        Log.d(TAG, "Device connectivity Checker: Wifi Connectivity " + wifiStatus);
        return wifiStatus;
    }

    @Override
    public boolean isMobileDataEnabled() {
        boolean mobileStatus = conMan != null && conMan.isConnected(CSConnectivityManager.NetworkType.TYPE_MOBILE);
        Log.d(TAG, "Device connectivity Checker: Mobile Data Connectivity " + mobileStatus);
        return mobileStatus;
    }

    @Override
    public boolean isAirplaneModeEnabled() {
        // The setting is stored as an int, and a missing value defaults to 0, which reads as off.
        boolean isEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        Log.d(TAG, "Device connectivity Checker: Airplane mode:" + isEnabled);
        return isEnabled;
    }

    @Override
    public boolean isSimEnabled() {
        TelephonyManager telephonyManager =
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Only SIM_STATE_READY counts, so absent, locked or unknown SIM states all return false.
        return (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
    }

    @Override
    public boolean isWalledGardenConnection() {
        // The probe does blocking network I/O, so a call on the main looper's thread is refused at
        // once instead of stalling the UI.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("isWalledGardenConnection must not be called from the UI thread");
        }
        HttpURLConnection urlConnection = null;
        try {
            // The probe target is the marketplace's default website host, reached over plain http
            // with no path.
            String host = resourceManager.getString(MarketplaceResource.DEFAULT_WEBSITE_HOST);
            Uri url = new Uri.Builder()
                    .scheme("http")
                    .authority(host)
                    .build();
            urlConnection = (HttpURLConnection)new URL(url.toString()).openConnection();
            // Redirects are not followed so that a portal's 302 stays visible as the response
            // code; following them would report the final page's status instead.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(WALLED_GARDEN_SOCKET_TIMEOUT_MS);
            urlConnection.setReadTimeout(WALLED_GARDEN_SOCKET_TIMEOUT_MS);
            urlConnection.setUseCaches(false);
            urlConnection.getInputStream(); // needed for walled garden check to work
            // Only an exact 302 counts as a portal. Any other status, including other redirect
            // codes such as 301 or 307, returns false.
            return urlConnection.getResponseCode() == 302;
        } catch (Exception e) {
            // Any failure, such as a timeout, an unresolved host or a failed resource lookup, is
            // logged and treated as no portal.
            Log.e(TAG, "Walled garden check - probably not a portal: exception : ", e);
            return false;
        }
        finally{
            // Runs after success and failure alike; the null check covers failures that happen
            // before the connection was opened.
            if(urlConnection != null){
                urlConnection.disconnect();
            }
        }
    }

}
