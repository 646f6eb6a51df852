package com.amazon.csapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.amazon.csapp.R;
import com.amazon.dcp.settings.SettingString;
import com.amazon.dcp.settings.SettingsCache;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Device, build and app details, plus cookie clearing, for the customer support app.
 */
public class UtilitiesImpl implements Utilities {

    private final Context context;
    public static final String DOMAIN_NAME = "AmazonCSApp";
    public static final String DOT_APPENDED_DOMAIN_NAME = DOMAIN_NAME + ".";

    /**
     * Matched exactly against Build.MODEL.
     */
    private static final Set<String> EMULATOR_MODELS = new HashSet<String>();

    /** Gets the DEVICE_NAME setting. */
    private static final SettingString DEVICE_NAME = new SettingString("DeviceName", null);
    
    private static final String AMAZON_WEB_VIEW_TEXT = "AmazonWebView";
    
    static {
        // Known values for an emulator
        EMULATOR_MODELS.add("sdk");
        EMULATOR_MODELS.add("google_sdk");
    }

    private final int AMAZON_DSN_LENGTH = 16;

    public UtilitiesImpl(Context context) {
        this.context = context;
        // SettingsCache needs the context before DEVICE_NAME can be read.
        SettingsCache.setContext(context);
    }

    /**
     * Generates and returns a log tag for a class with the specified name.
     * This tag can then be used to with the <code>Log</code> class.
     *
     * @param cls Class to generate a tag for.
     * @return String containing the log tag for the class.
     */
    public static String getTag(Class<?> cls) {
        // For example, ResourceManagerImpl gets the tag "AmazonCSApp.ResourceManagerImpl".
        return DOT_APPENDED_DOMAIN_NAME + cls.getSimpleName();
    }

    /* (non-Javadoc)
	 * @see com.amazon.csapp.utils.Utilities#inEmulator()
	 */
    @Override
	public boolean inEmulator() {
        boolean inEmulator = EMULATOR_MODELS.contains(Build.MODEL);
        // Are we inside an emulator?
        return inEmulator;
    }

    /* (non-Javadoc)
	 * @see com.amazon.csapp.utils.Utilities#getDeviceName()
	 */
    @Override
	public String getDeviceName() {
        String result = null;

        // Are we inside an emulator?
        if (inEmulator()) {
            // On an emulator, the name comes from a system property and may be null or empty.
            result = getSystemProperty("device.name");
        } else {
            result = DEVICE_NAME.getValue();
        }
        return result;
    }

    /* (non-Javadoc)
	 * @see com.amazon.csapp.utils.Utilities#getDeviceSerialNumber()
	 */
    @Override
	public String getDeviceSerialNumber() {
        String result = null;
        // Are we inside an emulator?
        if (inEmulator()) {
            result = getSystemProperty("device.serial");
        } else {
            result = Build.SERIAL;
        }
        return result;
    }
    
    /* (non-Javadoc)
     * @see com.amazon.csapp.utils.Utilities#getBuildVersion()
     */
    @Override
	public String getBuildVersion() {
        return Build.VERSION.INCREMENTAL;
    }
    
    /* (non-Javadoc)
     * @see com.amazon.csapp.utils.Utilities#getPreferredLocale()
     */
    @Override
	public String getPreferredLocale() {
        return Locale.getDefault().toString();
    }
        
    /* (non-Javadoc)
     * @see com.amazon.csapp.utils.Utilities#getAvailableInternalStorage()
     */
    @SuppressWarnings("deprecation")
   @Override
    public long getAvailableInternalStorage() {
       StatFs internalStatFs = new StatFs(Environment.getDataDirectory().getPath());
       // Refresh the stats before reading them
       internalStatFs.restat(Environment.getDataDirectory().getPath());
       // Cast to long before multiplying. For example, 4096-byte blocks × 1,000,000 blocks is
       // 4,096,000,000, which is past the int range.
       return (long)internalStatFs.getBlockSize() * internalStatFs.getAvailableBlocks();
    }
            
    /**
     * android.os.SystemProperties isn't reachable from app code directly, so it is called through
     * reflection. Any failure on the way gives null.
     */
    private String getSystemProperty(String name) throws IllegalArgumentException 
    {
    String systemPropertyValue = null;
    try 
    { 
          ClassLoader cl = context.getClassLoader(); 
          Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties"); 
          //Parameters Types 
          @SuppressWarnings("rawtypes")
        Class[] paramTypes= { String.class }; 
          Method get = SystemProperties.getMethod("get", paramTypes); 
          //Parameters 
          Object[] params= { new String(name) }; 
          // The method is static, so the class object passed as the receiver is ignored.
          String systemPropertyResult = (String) get.invoke(SystemProperties, params);
          systemPropertyValue = systemPropertyResult;  
        }
        catch (Exception e) { 
            // Ignore
        }       
    return systemPropertyValue;
    }
    
    /* (non-Javadoc)
     * @see com.amazon.csapp.utils.Utilities#getAppName()
     */
    @Override
    public String getAppName() {
        return context.getResources().getString(R.string.InternalAppName);
    }
    
    /* (non-Javadoc)
     * @see com.amazon.csapp.utils.Utilities#getAppVersion()
     */
    @Override
    public String getAppVersion() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    
    /* (non-Javadoc)
     * @see com.amazon.csapp.utils.Utilities#constructUserAgentSuffix(java.lang.String, java.lang.String)
     */
    @Override
    public String constructUserAgentSuffix(String appName, String appVersion) 
    {
        // Get the suffix elements
        String amazonDsn = Build.SERIAL;
        String buildProduct = Build.PRODUCT;
        String buildVersion = Build.VERSION.INCREMENTAL;
        // May be null, which String.format writes as "null". The serial used here is always
        // Build.SERIAL, even on an emulator, unlike getDeviceSerialNumber. Example result:
        // AmazonWebView/app/1.0/product/123/name/serial.
        String deviceName = getDeviceName();
        
        // Now assemble them
        return String.format("%s/%s/%s/%s/%s/%s/%s", AMAZON_WEB_VIEW_TEXT, appName, appVersion,
                buildProduct, buildVersion, deviceName, amazonDsn);
    }
    
    /* (non-Javadoc)
     * @see com.amazon.csapp.utils.Utilities#clearCookies()
     */
    @SuppressWarnings("deprecation")
    @Override
    public void clearCookies() {
        CookieSyncManager.getInstance().sync();
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookie();
        manager.removeSessionCookie();
        // The final sync pushes the removals out to persistent cookie storage.
        CookieSyncManager.getInstance().sync();
    }
}
