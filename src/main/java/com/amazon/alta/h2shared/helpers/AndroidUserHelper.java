package com.amazon.alta.h2shared.helpers;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import com.amazon.alta.h2shared.models.UserMetadata;
import com.amazon.alta.h2shared.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A helper class that accesses the hidden android multiuser API via reflection.
 */
public final class AndroidUserHelper {
    /**
     * An Android uid is the user id times this range plus the app id. For example, uid 1010123 /
     * 100000 = user 10.
     */
    public static final int ANDROID_PER_USER_RANGE = 100000;
    private static final String TAG = Utils.getTag(AndroidUserHelper.class);
    private final Context mAppContext;
    private final UserManager mUserManager;
    private final ActivityManager mActivityManager;
    private final ReflectionHelper mReflectionHelper;

    /**
     * Only the application context is kept. Both system services come from it.
     */
    public AndroidUserHelper(final Context context, final ReflectionHelper reflectionHelper) {
        mAppContext = context.getApplicationContext();
        mUserManager = (UserManager) mAppContext.getSystemService(Context.USER_SERVICE);
        mActivityManager = (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
        mReflectionHelper = reflectionHelper;
    }

    /*
        Android internal user constants
     */
    //User is the primary user of the device.
    private static final int FLAG_PRIMARY = 0x00000001;
    //User can create other users.
    private static final int FLAG_ADMIN = 0x00000002;
    //User is restricted.
    private static final int FLAG_RESTRICTED = 0x00000008;
    /*
        Cross version helper, to get AndroidUserInfo from a android.content.pm.UserInfo instance.
     */
    private AndroidUserInfo convertFromUserInfo(final Object androidUserInfo) {
        AndroidUserInfo user = new AndroidUserInfo();
        // Each name in RefConsts must match a hidden UserInfo member exactly. A wrong name or type
        // fails only at runtime.
        user.mAndroidId = (Integer) mReflectionHelper.getField(androidUserInfo, RefConsts.ID.getStr());
        user.mName = (String) mReflectionHelper.getField(androidUserInfo, RefConsts.NAME.getStr());
        user.mIconPath = (String) mReflectionHelper.getField(androidUserInfo, RefConsts.ICON_PATH.getStr());
        // This unboxes into an int field, so the flags value must be present.
        user.mFlags = (Integer) mReflectionHelper.getField(androidUserInfo, RefConsts.FLAGS.getStr());
        user.mUserHandle = (UserHandle) mReflectionHelper.invoke(RefConsts.GET_USER_HANDLE.getStr(),
                androidUserInfo);
        return user;
    }

    /**
     * Names of the hidden android members accessed via reflection
     */
    private enum RefConsts {
        /**
         * These strings are looked up by name through reflection. Renaming a constant's value
         * changes which hidden member is called.
         */
        GET_USERS("getUsers"),

        GET_USER_HANDLE("getUserHandle"),
        ID("id"),
        ICON_PATH("iconPath"),
        NAME("name"),
        SWITCH_USER("switchUser"),
        ADD_USER("createUser"),
        REMOVE_USER("removeUser"),
        FLAGS("flags"),
        GET_USER("getUserInfo"),
        GET_CURRENT_USER("getCurrentUser"),
        SET_USER_NAME("setUserName"),
        SET_USER_ICON("setUserIcon"),
        GET_STRING("getStringForUser"),
        PUT_STRING("putStringForUser"),
        GET_LONG("getLongForUser"),
        PUT_LONG("putLongForUser"),
        SEND_BROADCAST_AS_USER("sendBroadcastAsUser");


        private String mConstName;

        RefConsts(final String name) {
            mConstName = name;
        }

        public final String getStr() {
            return mConstName;
        }
    }

    /**
     * Contains the android id of a user, and the user information that might be relevant
     */
    public class AndroidUserInfo {
        private String mIconPath;
        private String mName;
        private Integer mAndroidId;
        private UserHandle mUserHandle;
        private int mFlags;

        /**
         * @return User Display Name
         */
        public String getName() {
            return mName;
        }

        /**
         * @return Icon path given the current android user
         */
        public String getIconPath() {
            return mIconPath;
        }

        /**
         * @return Android user identifier as an integer
         */
        public Integer getAndroidId() {
            return mAndroidId;
        }

        /**
         * @return Android user as android.os.UserHandle
         */
        public UserHandle getUserHandle() {
            return mUserHandle;
        }

        /**
         * @return true if this user account is an administrator account; false otherwise
         */
        public boolean isAdmin() {
            // The primary user counts as admin even without the admin bit. For example, flags 0x1
            // gives admin and 0x8 does not.
            return (mFlags & FLAG_ADMIN) == FLAG_ADMIN ||
                    (mFlags & FLAG_PRIMARY) == FLAG_PRIMARY;
        }

        @Override
        public String toString() {
            // Locale.US keeps %d formatting fixed. mUserHandle must be non-null here.
            return String.format(Locale.US, "Name: %s, Id: %d, Icon: %s, IsAdmin: %s, UserHandle: %s",
                    mName,
                    mAndroidId,
                    mIconPath,
                    isAdmin() ? "yes" : "no",
                    mUserHandle.toString());
        }
    }

    /*
        ******************************* AndroidUser & AndroidUserInfo methods *****************************************
     */


    /**
     * Alternative call to get a list of user info. Conforms with the user info structure in the
     * hidden api.  Calls android.os.UserManager.getUsers() via reflection
     *
     * @return List of AndroidUserInfo or null if an error occurred
     */
    @SuppressWarnings("unchecked")
    public final List<AndroidUserInfo> getAndroidUsers() {
        List<AndroidUserInfo> androidUsers;
        try {
            // Any exception, including a null list from the call, makes this return null instead
            // of an empty list.
            List userList = (List) mReflectionHelper.invoke(
                    RefConsts.GET_USERS.getStr(), mUserManager);
            androidUsers = new ArrayList<>(userList.size());
            for (Object android : userList) {
                androidUsers.add(convertFromUserInfo(android));
            }
            Log.d(TAG, "Android Users:" + androidUsers.toString());
        } catch (Exception e) {
            Log.e(TAG, "Exception:", e);
            androidUsers = null;
        }
        return androidUsers;
    }

    /**
     * Alternative call to get a list of android user ids
     * android.os.UserManager.getUsers() via reflection
     *
     * @return List of android user identifiers as Integers or null if an error occurred
     */
    @SuppressWarnings("unchecked")
    public final List<Integer> getAndroidIds() {
        List<Integer> androidIds;
        try {
            List userList = (List) mReflectionHelper.invoke(
                    RefConsts.GET_USERS.getStr(), mUserManager);
            // This is presized from the source list so the copy does not grow while filling.
            androidIds = new ArrayList<>(userList.size());
            for (Object android : userList) {
                Integer aId = (Integer) mReflectionHelper.getField(android,
                        RefConsts.ID.getStr());
                androidIds.add(aId);
            }
            Log.d(TAG, "Android Ids:" + androidIds.toString());
        } catch (Exception e) {
            Log.e(TAG, "Exception:", e);
            androidIds = null;
        }
        return androidIds;
    }

    /**
     * Return Android User data as an AndroidUserInfo instance.
     * Calls android.os.UserManager.getUserInfo() via reflection
     *
     * @param userId Android user identifier
     * @return AndroidUser instance or null if an error occurred.
     */
    public final AndroidUserInfo getAndroidUser(final Integer userId) {
        // A null id returns null without touching the hidden API.
        if (userId == null) {
            return null;
        }
        final Object androidUserInfo = mReflectionHelper.invoke(RefConsts.GET_USER.getStr(), mUserManager,
                new Class[] {int.class}, userId);
        return androidUserInfo != null ? convertFromUserInfo(androidUserInfo) : null;
    }

    /**
     * Sets user name for the given user.
     * Calls android.os.UserManager.setUserName() via reflection
     *
     * @param userId  Android user identifier
     * @param newName User name.
     */
    public final void setUserName(final Integer userId, final String newName) {

        // A null id or an empty name is ignored without logging.
        if (userId == null || Utils.isNullOrEmpty(newName)) {
            /* Fail silently*/
            return;
        }

        mReflectionHelper.invoke(
                RefConsts.SET_USER_NAME.getStr(), mUserManager,
                new Class[] {int.class, String.class}, userId, newName);
    }

    /**
     * Sets user icon for the given user.
     * Calls android.os.UserManager.setUserIcon() via reflection
     *
     * @param userId        Android user identifier
     * @param iconImagePath Icon path
     */
    public final void setUserIcon(final Integer userId, final String iconImagePath) {

        if (userId == null || Utils.isNullOrEmpty(iconImagePath)) {
            /* Fail silently*/
            return;
        }

        // BitmapFactory returns null for an undecodable file, and that null is passed on as the
        // icon.
        final Bitmap bm = BitmapFactory.decodeFile(iconImagePath);
        mReflectionHelper.invoke(
                RefConsts.SET_USER_ICON.getStr(), mUserManager,
                new Class[] {int.class, Bitmap.class}, userId, bm);
    }

    /* ******************  Android User Controls ****************************** */

    /**
     * Get current Android user as an AndroidUser instance
     * Calls getAndroidUser with the current android user id
     *
     * @return AndroidUserInfo instance with the current android user or null if an error occurred.
     */
    public final AndroidUserInfo getActiveUser() {
        // When the current id cannot be read, getAndroidUser returns null.
        return getAndroidUser(getActiveUserId());
    }

    /**
     * Get current Android user id
     * Calls android.app.ActivityManager.getCurrentUser() via reflection
     *
     * @return Current Android user id or null if an error occurred.
     */
    public final Integer getActiveUserId() {
        return (Integer) mReflectionHelper.invoke(
                RefConsts.GET_CURRENT_USER.getStr(), mActivityManager);
    }

    /**
     * Get the android user id the current process belongs to.
     *
     * @return An int representing the android user id the process belongs to
     */
    public final int getProcessUserId() {
        int uid = android.os.Process.myUid();
        // This is integer division. For example, uid 10123 gives user 0.
        return uid / ANDROID_PER_USER_RANGE;
    }

    /**
     * Switch to another Android user.
     * Calls android.app.ActivityManager.switchUser() via reflection
     *
     * @param userId Android id to switch to
     */
    public final void switchUser(final Integer userId) {
        // This logs even for a null id, which then skips the switch.
        Log.i(TAG, "Switching to another Android user (androidId=" + userId + ").");

        if (userId != null) {
            mReflectionHelper.invoke(
                    RefConsts.SWITCH_USER.getStr(),
                    mActivityManager,
                    new Class[] {int.class},
                    userId);
        }
    }

    /**
     * Creates AndroidUser instance with the given user's information.
     * Calls android.os.UserManager.createUser() via reflection
     *
     * @param userData User data to be used in the creation of an android user.
     * @return AndroidUserInfo instance with the new android user information or null if an error occurred.
     */
    public final AndroidUserInfo addAndroidUser(final UserMetadata userData) {
        final boolean hasValidIcon;

        // The icon is only checked to exist, not decoded, before the user is created.
        if (Utils.isNotEmpty(userData.getIconPath())) {
            hasValidIcon = new File(userData.getIconPath()).exists();
        } else {
            hasValidIcon = false;
        }

        // Adults get FLAG_ADMIN and everyone else FLAG_RESTRICTED. FLAG_PRIMARY is never
        // requested.
        final int flag = userData.getRole().isAdult() ? FLAG_ADMIN : FLAG_RESTRICTED;
        final Object androidUserInfo = mReflectionHelper.invoke(
                RefConsts.ADD_USER.getStr(), mUserManager,
                new Class[] {String.class, int.class}, userData.getName(), flag);

        AndroidUserInfo newAndroidUser = null;
        // A null result from createUser is only logged, and the method returns null.
        if (androidUserInfo == null) {
            Log.e(TAG, "Failed to create android user: " + userData);
        } else {
            newAndroidUser = convertFromUserInfo(androidUserInfo);
            // The icon is set after creation because it needs the new Android id.
            if (hasValidIcon) {
                setUserIcon(newAndroidUser.getAndroidId(), userData.getIconPath());
            }
            Log.d(TAG, "New android user created: " + newAndroidUser);
        }

        return newAndroidUser;
    }

    /**
     * Removes an Android user from the device.
     * Calls android.os.UserManager.removeUser() via reflection
     *
     * @param androidId Android user identifier
     */
    public final void removeAndroidUser(final Integer androidId) {

        if (androidId == null) {
            return;
        }

        // User 0 is the Android system user, so it and negative ids are only logged, never
        // removed.
        if (androidId <= 0) {
            Log.e(TAG, "Tried to remove user 0.");
        } else {
            mReflectionHelper.invoke(
                    RefConsts.REMOVE_USER.getStr(),
                    mUserManager,
                    new Class[] {int.class},
                    androidId);
        }
    }

    /**
     * Create an instance of android.os.UserHandle given an android user id
     * @param userId android id to make a userhandle out of
     */
    public final UserHandle createUserHandle(final int userId) {
        // The int parameter type selects UserHandle's int constructor.
        return mReflectionHelper.createInstance(UserHandle.class, new Class[]{int.class}, userId);
    }

    public final void sendBroadcastAsUser(final Intent intent, final UserHandle user) {
        // This is invoked on the application context, so the broadcast goes out from it.
        mReflectionHelper.invoke(RefConsts.SEND_BROADCAST_AS_USER.getStr(), mAppContext,
                new Class[]{Intent.class, UserHandle.class}, intent, user);
    }

    public final void setSecureLong(final ContentResolver cr, final String name, final long value, final int user) {
        // Long.TYPE and Integer.TYPE select the primitive long and int signature.
        mReflectionHelper.invokeStatic(RefConsts.PUT_LONG.getStr(), "android.provider.Settings$Secure",
                new Class[] {ContentResolver.class, String.class, Long.TYPE, Integer.TYPE},
                cr, name, value, user);
    }

    public final long getSecureLong(final ContentResolver cr, final String name, final int user) {
        try {
            // Any failure, including a null result unboxed to long, returns 0L. That cannot be
            // told apart from a stored 0.
            return (long) mReflectionHelper.invokeStatic(RefConsts.GET_LONG.getStr(), "android.provider.Settings$Secure",
                    new Class[] {ContentResolver.class, String.class, Integer.TYPE},
                    cr, name, user);
        } catch (Exception e) {
            return 0L;
        }
    }

    public final void setSecureString(final ContentResolver cr, final String name, final String value, final int user) {
        mReflectionHelper.invokeStatic(RefConsts.PUT_STRING.getStr(), "android.provider.Settings$Secure",
                new Class[] {ContentResolver.class, String.class, String.class, Integer.TYPE},
                cr, name, value, user);
    }

    public final String getSecureString(final ContentResolver cr, final String name, final int user) {
        final Object val = mReflectionHelper.invokeStatic(RefConsts.GET_STRING.getStr(), "android.provider.Settings$Secure",
                new Class[] {ContentResolver.class, String.class, Integer.TYPE},
                cr, name, user);
        return val != null ? (String) val : null;
    }
}
