/*
 * Answers device and app queries for the rest of the app from Build fields, the package manager,
 * app resources and hidden system properties. getSystemProperty reaches
 * android.os.SystemProperties by reflection and returns null on any failure, and getDeviceTypeId
 * always uses it, while getDeviceType and getDeviceSerialNumber use it only when the build model
 * is a known emulator model. constructRequestIdentifier and constructAppInfoCookie both combine
 * app name, version, build product, incremental version and the device name from
 * DeviceSettingManager, the first as a slash-separated string and the second as URL-encoded JSON.
 */
package com.amazon.csapp.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.amazon.csapp.core.R;
import com.amazon.csapp.core.settings.DeviceSettingManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class abstracts away API calls regarding system and platform properties.
 * Utility methods such as string conversions, device-specific queries, etc. are all 
 * conveniently placed here. For example, the <code>getDeviceType()</code>
 * method will fetch the device type from the correct API (which differs between
 * the emulator and physical devices).
 */

@Singleton
public class UtilitiesImpl implements Utilities {
    private static final String TAG = LogUtilities.getTag(Utilities.class);

    // a list of supported emulators. Add to this list to add future emulators
    private static final Set<String> EMULATOR_MODELS = new HashSet<String>();
    static {
        EMULATOR_MODELS.add("sdk");
        EMULATOR_MODELS.add("google_sdk");
    }

    private final Context context;
    private final DeviceSettingManager deviceSettingManager;
    
    @Inject
    public UtilitiesImpl(Context context, DeviceSettingManager deviceSettingManager) {
        this.context = context;
        this.deviceSettingManager = deviceSettingManager;
    }

    @Override
    public boolean inEmulator() {
        // Exact, case-sensitive set lookup, so a model of "SDK" counts as a physical device.
        return (EMULATOR_MODELS.contains(Build.MODEL)); 
    }


    @Override
    public String getDeviceType() {
        // On an emulator this is the system property, which is null if the reflective lookup
        // fails.
        return inEmulator()? getSystemProperty("device.type") : Build.DEVICE;
    }


    @Override
    public String getDeviceTypeId() {
        return getSystemProperty("ro.product.config.type");
    }


    @Override
    public String getDeviceSerialNumber() {
        return inEmulator()? getSystemProperty("device.serial") : Build.SERIAL;
    }

    @Override
    public String getBuildVersion() {
        return Build.VERSION.INCREMENTAL;
    }
    
    @Override
    public long getAvailableInternalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        stat.restat(Environment.getDataDirectory().getPath());
        // Bytes free on the data partition that are available to the app.
        return stat.getAvailableBytes();
    }

    @Override
    public String getSystemProperty(final String key) throws IllegalArgumentException {
        String value = null;
        try {
            // SystemProperties is a hidden platform class outside the public SDK, so it is loaded
            // by name and its static get(String) is found by reflection.
            Class<?> SystemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");

            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes= new Class[1]; 
            paramTypes[0]= String.class; 
            Method get = SystemProperties.getMethod("get", paramTypes);

            //Parameters 
            Object[] params = new Object[1]; 
            params[0] = new String(key); 
            // get is static, so the receiver passed to invoke is ignored.
            value = (String)get.invoke(SystemProperties, params);
        } catch (Exception e) {
            //Nothing, return null;
        }
        // Null when the class or method cannot be found or the call throws, since every exception
        // is swallowed above.
        return value;
    }

    @Override
    public String getAppName() {
        return context.getResources().getString(R.string.InternalAppName);
    }

    @Override
    public String getAppVersion() {
        // Returned as is when the package manager cannot find this package.
        String version = "UNKNOWN";
        try {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    @Override
    public String constructRequestIdentifier(String appName, String appVersion, boolean anonymise) {
        // This fixed serial is kept when anonymise is true; only a false flag exposes the real
        // Build.SERIAL.
        String deviceSerialNumber = "000000000000";
        
        if(!anonymise) {
            deviceSerialNumber = Build.SERIAL;
        }
        
        // Example: "App", "1.2", product "p", incremental "100", device name "Den" and serial "S1"
        // give "App/1.2/p/100/Den/S1".
        return String.format("%s/%s/%s/%s/%s/%s",
                appName, 
                appVersion,
                Build.PRODUCT,
                Build.VERSION.INCREMENTAL,
                deviceSettingManager.getDeviceName(),
                deviceSerialNumber);
    }
    
    @Override
    public String constructAppInfoCookie() {
        JSONObject apiHeaderInfo = new JSONObject();
        String encodedAppInfo = null;
        try {
           // With org.json a null value removes the key, so a null device type id leaves "dt" out;
           // if a put throws, the later keys are skipped and the partial object is still encoded.
           apiHeaderInfo.put("an", getAppName());
           apiHeaderInfo.put("av", getAppVersion());
           apiHeaderInfo.put("os", Build.PRODUCT);
           apiHeaderInfo.put("ov", Build.VERSION.INCREMENTAL);
           apiHeaderInfo.put("dn", deviceSettingManager.getDeviceName());
           apiHeaderInfo.put("ds", Build.SERIAL);
           apiHeaderInfo.put("dt", getDeviceTypeId());

        } catch (JSONException e) {
            Log.w(TAG, "Warning: JSON Error");
        }
        
        try {
            // Encode cookie to avoid illegal characters
            encodedAppInfo = URLEncoder.encode(apiHeaderInfo.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, "Encoding failed for app info cookie");
        }
        // URLEncoder turns spaces into '+' and escapes braces and quotes; null is returned only if
        // encoding throws, which UTF-8, a required charset, does not.
        return encodedAppInfo;
    }

    @Override
    public boolean isDeviceWANCapable() {
        PackageManager pm = context.getPackageManager();

        // Any one of the three telephony features is enough.
        return (
                pm.hasSystemFeature("android.hardware.telephony")
                || pm.hasSystemFeature("android.hardware.telephony.gsm")
                || pm.hasSystemFeature("android.hardware.telephony.cdma")
                );
    }

}
