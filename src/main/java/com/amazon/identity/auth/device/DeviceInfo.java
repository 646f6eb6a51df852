package com.amazon.identity.auth.device;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.format.Time;

import com.amazon.identity.auth.device.token.Token;
import com.amazon.identity.auth.device.token.TokenManager;

import java.util.Locale;

/**
 * <code> DeviceInfo </code> class holds build, locale and calling application information of the
 * device and provides access to the device id.
 */
public class DeviceInfo
{

    /**
     * This is not final, so any code can reassign it.
     */
    public static String EMPTY_FIELD = "unknown";
    
    /**
     * These static fields are captured once, when the class is initialised.
     */
    public static final String manufacturer = Build.MANUFACTURER;

    public static final String model = Build.MODEL;

    public static final String release = Build.VERSION.RELEASE;

    public static final int sdk_version = Build.VERSION.SDK_INT;

    private static final String board = Build.BOARD;
    
    private static final String bootloader = Build.BOOTLOADER;
    
    private static final String brand = Build.BRAND;
    
     private static final String cpu_abi = Build.CPU_ABI;
     
     private static final String cpu_api2 = Build.CPU_ABI2;

    private static final String device = Build.DEVICE;
    
    private static final String display = Build.DISPLAY;

    private static final String fingerprint = Build.FINGERPRINT;
    
    private static final String hardware = Build.HARDWARE;
    
    private static final String host = Build.HOST;
    
    private static final String id = Build.ID;
    
    private static final String product = Build.PRODUCT;
    
    private static final String radio = Build.RADIO;

    private static final String tags = Build.TAGS;
    
    private static final long time = Build.TIME;

    private static String type = Build.TYPE;
    
    private static String user = Build.USER;
    
    private static final String codename = Build.VERSION.CODENAME;
    
    private static final String incremental = Build.VERSION.INCREMENTAL;
    
    /**
     * Locale and timezone are read at class load. Later changes to the device settings are not
     * reflected here.
     */
    private static final String country = Locale.getDefault().getCountry();
    
    private static final String language = Locale.getDefault().getLanguage();
    
    private static final String timezone = Time.getCurrentTimezone();

    private final int flags;

    /**
     * Process name of the calling application.
     */
    private final String processName;

    private String deviceId;

    /**
     * API target the application was built against.
     */
    private final int targetSdkVersion;

    private final int uid;
    /**
     * Constructor for the device information
     */
    public DeviceInfo() throws AuthError
    {
        // CallingApplicationInfo.setContext must have run first, or getContext throws a
        // NullPointerException.
        final ApplicationInfo appInfo = CallingApplicationInfo.getContext().getApplicationInfo();
        this.processName = appInfo.processName;
        this.targetSdkVersion = appInfo.targetSdkVersion;
        this.uid = appInfo.uid;
        this.flags = appInfo.flags;
    }

    @Override
    public String toString()
    {
        // This gives only Object's default class-and-hash text, with none of the fields.
        return super.toString();
    }

    /**
     * Getter method to get Device Id from the locally stored device id token.
     * 
     * @return the device id, or null if no token manager or device id token is available
     */
    public synchronized static String getDeviceId()
    {
        // The result is null when there is no TokenManager or no stored device id token. That null
        // then becomes the client id in the portal request.
        final TokenManager tm = TokenManager.getInstance();
        if (tm != null)
        {
            final Token token = tm.getLocalToken("com.amazon.identity.token.deviceIdToken");

            if (token != null)
            {
                // The id is whatever the token's toString returns.
                return token.toString();
            }
        }
        return null;
    }
}
