/*
 * Keeps process-wide static state about the caller for the rest of the SDK: the app name and
 * version, the calling activity, its application context and the option bundle. Every accessor is
 * static synchronized on the class, so calls from different threads run one at a time.
 * setCallingActivity must run before getCallingActivity or getContext, which throw
 * NullPointerException while unset. getAppName throws AuthError with code 10 instead, while
 * getAppVersion and getOptions return null.
 */
package com.amazon.identity.auth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class CallingApplicationInfo
{

    private static String appName;
    private static String appVersion;
    private static Activity callingActivity;
    private static Context context;
    private static Bundle options;

    /**
     * The private constructor throws, so the class cannot be instantiated even through reflection.
     */
    private CallingApplicationInfo()
    {
        throw new AssertionError();
    }

    public synchronized static String getAppName() throws AuthError
    {
        if (null == appName)
        {
            throw new AuthError("appName Object is not set", null, 10);
        }
        return appName;
    }

    public synchronized static void setAppName(final String appName)
    {
        CallingApplicationInfo.appName = appName;
    }

    /**
     * If the value isn't set, return null.
     * @return The app version.
     */
    public synchronized static String getAppVersion()
    {

        if (null == appVersion)
        {
            return null;
        }

        return appVersion;
    }

    public synchronized static void setAppVersion(final String appVersion)
    {
        CallingApplicationInfo.appVersion = appVersion;
    }

    public synchronized static Activity getCallingActivity()
    {

        if (null == callingActivity)
        {
            throw new NullPointerException("Activity Object is not set");
        }
        return callingActivity;
    }

    public synchronized static void setCallingActivity(final Activity activity)
    {

        if (null == activity)
        {
            throw new IllegalArgumentException("Activity cannot be null");
        }

        callingActivity = activity;
        // Storing the application context rather than the activity gives getContext a value tied
        // to the process, not to this one activity.
        setContext(activity.getApplicationContext());
    }

    public synchronized static Context getContext()
    {

        if (null == context)
        {
            throw new NullPointerException("Context Object is not set");
        }
        return context;

    }

    public synchronized static void setContext(final Context context)
    {

        if (null == context)
        {
            throw new IllegalArgumentException("Context cannot be null");
        }
        CallingApplicationInfo.context = context;
    }

	public synchronized static Bundle getOptions()
    {
		return options;
    }

	public synchronized static void setOptions(Bundle opt)
    {
		// A null bundle leaves any earlier options in place rather than clearing them.
		if(opt != null)
		{
			options = opt;
		}
    }
}
