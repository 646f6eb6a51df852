package com.amazon.dcp.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Build information utility class.
 */
public final class BuildInfo
{
    /** Jar version code */
    private static final int JAR_BUILD_VERSION = 2167;

    /** Tag used for logging. */
    private static final String TAG = BuildInfo.class.getName();

    /**
     * DCP Package name.
     */
    public static final String DCP_PACKAGE_NAME = "com.amazon.dcp";

    /**
     * DCP Not Found
     */
    public static final int DCP_NOT_FOUND=-1;

    /**
     * Constructor.
     *
     * This class is only meant to house utility functions, so the constructor
     * is private so it cannot be instantiated.
     */
    private BuildInfo()
    {
        //Private Constructor
    }

    /**
     * Checks the component's current version versus the version of
     * DCP installed on the device.
     *
     * If the client app is building against an old version of DCP,
     * this prints a warning to the logs.
     * @param appContext application context
     */
    public static void checkForStaleVersion(Context appContext)
    {
        final int dcpVersion = getDcpVersion(appContext);
        // No warning is given when DCP is absent or signed differently, because both cases yield
        // DCP_NOT_FOUND.
        if (dcpVersion != DCP_NOT_FOUND)
        {
            // The warning is given only when the installed DCP is newer than this jar. For
            // example, an installed 2200 against 2167 warns, while an installed version of 2167 or
            // lower does not.
            if (getVersion() < dcpVersion)
            {
                final String currentPackage = appContext.getPackageName();
                final String staleVersionError = String.format("The current package (%s) was built with a stale version of DCP (%d)" +
                        " the current version is %d", currentPackage, getVersion(), dcpVersion);
                Log.w(TAG, staleVersionError);
            }
        }
    }

    /**
     * Gets the Jar Build Version
     * @return the build version of the Component
     */
    public static int getVersion()
    {
        return JAR_BUILD_VERSION;
    }


    /**
     * Returns the version of DCP installed on the device or -1 if DCP is not installed.
     * @param context application context
     * @return the version code of DCP as it shows up in the manifest.
     */
    public static int getDcpVersion(Context context)
    {
        int returnValue = DCP_NOT_FOUND;
        // The version is read only when DCP is signed with the same certificate as this app. Any
        // other result is reported as -1, the same as "not installed".
        if(context.getPackageManager().checkSignatures(DCP_PACKAGE_NAME, context.getPackageName()) == PackageManager.SIGNATURE_MATCH)
        {
            try
            {
                // Flag 0 requests no extra package details, because only versionCode is needed.
                PackageInfo info = context.getPackageManager().getPackageInfo(DCP_PACKAGE_NAME, 0);
                returnValue = info.versionCode;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.v(TAG, "DCP cannot be found because it is not installed");
            }
        }
        return returnValue;
    }
}
