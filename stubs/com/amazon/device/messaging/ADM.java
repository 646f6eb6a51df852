// Stand-in for the device's push messaging (ADM) client: a small working replacement, not the real
// library. startRegister assigns a registration id and broadcasts it to the app's receivers that
// extend ADMMessageReceiver, as the device does; they pass it to their ADMMessageHandlerBase
// service, whose onRegistered gets it.
package com.amazon.device.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

public class ADM {
    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_UNREGISTERED = "unregistered";

    private static final String PREFERENCES = "com.amazon.device.messaging";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final Context context;

    public ADM(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** @return the registered id, or null before registration */
    public String getRegistrationId() {
        return preferences().getString(KEY_REGISTRATION_ID, null);
    }

    public void startRegister() {
        String id = UUID.randomUUID().toString();
        preferences().edit().putString(KEY_REGISTRATION_ID, id).commit();
        ActivityInfo[] receivers = null;
        try {
            receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(ADM.class.getName(), "Own package not found", e);
        }
        for (ActivityInfo receiver : receivers == null ? new ActivityInfo[0] : receivers) {
            try {
                if (ADMMessageReceiver.class.isAssignableFrom(
                        Class.forName(receiver.name, false, context.getClassLoader()))) {
                    context.sendBroadcast(new Intent(ACTION_REGISTRATION)
                            .setComponent(new ComponentName(receiver.packageName, receiver.name))
                            .putExtra(EXTRA_REGISTRATION_ID, id));
                }
            } catch (ClassNotFoundException e) {
                // a declared receiver whose class is missing gets nothing
            }
        }
    }
}
