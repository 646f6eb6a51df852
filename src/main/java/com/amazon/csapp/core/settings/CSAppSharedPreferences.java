package com.amazon.csapp.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

/**
 * This class holds the app's shared preferences, optionally stored per Amazon account.
 */
public class CSAppSharedPreferences {

    // Name of the shared preference for storing feedback form preferences
    private static final String BETA_FEEDBACK_FORM_PREFS = "CSAPP_BETA_FEEDBACK_FORM_PREFS";

    // The name of the shared preference to store the user's name
    private static final String BETA_FEEDBACK_USER_NAME = "CSAPP_BETA_FEEDBACK_FORM_USER_NAME";

    // The name of the shared preference to store the user's email
    private static final String BETA_FEEDBACK_USER_EMAIL = "CSAPP_BETA_FEEDBACK_FORM_USER_EMAIL";

    // Separator between the account id and the preference name in account specific keys
    private static final String SHARED_PREFERENCE_SEPARATOR = ":";

    // Shared preferences for storing feedback form information
    private SharedPreferences betaPrefs;

    // Singleton instance of this class
    private static CSAppSharedPreferences singleInstance = null;


    // Private constructor to prevent instantiation
    private CSAppSharedPreferences(Context context) {
        // All values, per account or not, live in this one private preferences file;
        // account-specific entries differ only by their "accountId:" key prefix.
        betaPrefs = context.getSharedPreferences(BETA_FEEDBACK_FORM_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Return the singleton instance of the shared preferences class
     */
    public static CSAppSharedPreferences getInstance() {
        // Returns null until init(Context) has run, so init must be called before any caller uses
        // the store.
        return singleInstance;
    }

    /**
     * Called when the app is being run. Creates the shared prefs store and starts the
     * asynchronous initialisation
     */
    public static void init(final Context appContext) {
        // The instance is usable as soon as it is assigned here. The background thread only
        // touches the file so that it starts loading off the calling thread.
        singleInstance = new CSAppSharedPreferences(appContext);
        Runnable initTask = new InitTask(singleInstance);
        new Thread(initTask).start();
    }

    /**
     * Should initialise the the shared preferences file, this method is called asynchronously
     * at application start up
     */
    private void init() {
        // Access the shared preferences file to create it
        betaPrefs.getString("DUMMY", null);
    }

    /**
     * Returns "" when neither the account key nor the plain key holds a value.
     */
    public String getBetaFeedbackFormUserName(String amazonAccountId) {
        return getStringPreference(BETA_FEEDBACK_USER_NAME, "", amazonAccountId);
    }

    public String getBetaFeedbackFormUserEmail(String amazonAccountId) {
        return getStringPreference(BETA_FEEDBACK_USER_EMAIL, "", amazonAccountId);
    }

    /**
     * A null account id writes the plain key. On read, that key is the fallback for every account
     * that has no value of its own.
     */
    public void setBetaFeedbackFormUserName(String name, String amazonAccountId) {
        setStringPreference(BETA_FEEDBACK_USER_NAME, name, amazonAccountId);
    }

    public void setBetaFeedbackFormUserEmail(String email, String amazonAccountId) {
        setStringPreference(BETA_FEEDBACK_USER_EMAIL, email, amazonAccountId);
    }

    /**
     * Returns the string version of the preference based on the account if.
     * @param prefName Name of the setting
     * @param amazonAccountId The Amazon account id
     * @return Preference name prefixed by the account id followed by the separator
     */
    private String getPreferenceKeyWithAccountId(String prefName, String amazonAccountId) {
        // Example: account "A1" and prefName "NAME" give the key "A1:NAME". Every caller checks
        // the account id for null first, because new StringBuilder(null) would throw.
        StringBuilder sb = new StringBuilder(amazonAccountId);
        sb.append(SHARED_PREFERENCE_SEPARATOR);
        sb.append(prefName);

        return sb.toString();
    }

    /**
     * Return the string value of the named setting. If there is no value stored then
     * defaultVal will be returned.
     *
     * @param prefName - Name of the setting we are trying to retrieve
     * @param defaultVal - The default value for the setting
     * @param amazonAccountId - The Amazon account id
     *
     * @return - String value of the requested setting
     */
    private String getStringPreference(String prefName, String defaultVal, String amazonAccountId) {
        if (prefName == null) {
            throw new NullPointerException("Preference name cannot be NULL");
        }

        // A null default is what marks the value as absent for the account. The lookup order is
        // account key, then plain key, then defaultVal. A stored empty string for the account
        // still wins.
        String val =getStringPreferenceUsingAccountId(prefName, null, amazonAccountId);
        if (val == null) {
            val = betaPrefs.getString(prefName, defaultVal);
        }

        return val;
    }

    /**
     * A null account id returns defaultVal without reading. An empty id is still used and gives a
     * key such as ":NAME".
     */
    public String getStringPreferenceUsingAccountId(String prefName, String defaultVal, String amazonAccountId) {
        if (prefName == null) {
            throw new NullPointerException("Preference name cannot be NULL");
        }

        String  val = defaultVal;
        if (amazonAccountId != null) {
                val = betaPrefs.getString(getPreferenceKeyWithAccountId(prefName, amazonAccountId), defaultVal);
        }
        return val;
    }

    /**
     * Return the long value of the named setting. If there is no value stored then
     * defaultVal will be returned.
     *
     * @param prefName - Name of the setting we are trying to retrieve
     * @param defaultVal - The default value for the setting
     * @param amazonAccountId - The Amazon account id
     *
     * @return - long value of the requested setting
     */
    public long getLongPreference(String prefName, long defaultVal, String amazonAccountId) {
        if (prefName == null) {
            throw new NullPointerException("Preference name cannot be NULL");
        }

        // -1 marks a missing account value. A stored account value of -1 therefore falls through
        // to the plain key. An empty account id skips the account lookup here, unlike in the
        // string and boolean getters.
        long val = -1;
        if (!TextUtils.isEmpty(amazonAccountId)) {
            val = betaPrefs.getLong(getPreferenceKeyWithAccountId(prefName, amazonAccountId), -1);
        }
        if (val == -1) {
            val = betaPrefs.getLong(prefName, defaultVal);
        }

        return val;
    }

    /**
     * Return the String Set value of the named setting. If there is no value stored then
     * defaultVal will be returned.
     *
     * @param prefName - Name of the setting we are trying to retrieve
     * @param defaultVal - The default value for the setting
     * @param amazonAccountId - The Amazon account id
     *
     * @return - String set value of the requested setting
     */
    public Set<String> getStringSetPreference(String prefName, Set<String>  defaultVal,
                                              String amazonAccountId) {
        if (prefName == null) {
            throw new NullPointerException("Preference name cannot be NULL");
        }

        // null marks a missing account value. An empty stored set is non-null, so it wins over the
        // plain key.
        Set<String> val = null;
        if (!TextUtils.isEmpty(amazonAccountId)) {
            val = betaPrefs.getStringSet(getPreferenceKeyWithAccountId(prefName, amazonAccountId), null);
        }
        if (val == null) {
            val = betaPrefs.getStringSet(prefName, defaultVal);
        }

        return val;
    }

    /**
     * Return the boolean value of the named setting. If there is no value stored then
     * defaultVal will be returned.
     *
     * @param prefName - Name of the setting we are trying to retrieve
     * @param defaultVal - The default value for the setting
     * @param amazonAccountId - The Amazon account id
     *
     * @return - boolean value of the requested setting
     */
    public boolean getBooleanPreference(String prefName, boolean defaultVal, String amazonAccountId) {
        if (prefName == null) {
            throw new NullPointerException("Preference name cannot be NULL");
        }

        // null means no account key exists, so a stored account value of false is kept rather than
        // replaced by the plain key.
        Boolean val = getBooleanPreferenceUsingAccountId(prefName, null, amazonAccountId);
        if (val == null) {
            val = betaPrefs.getBoolean(prefName, defaultVal);
        }

        return val;
    }

    public Boolean getBooleanPreferenceUsingAccountId(String prefName, Boolean defaultVal, String amazonAccountId){
        if (prefName == null) {
            throw new NullPointerException("Preference name cannot be NULL");
        }

        Boolean val = defaultVal;
        if (amazonAccountId != null) {
            String key = getPreferenceKeyWithAccountId(prefName, amazonAccountId);
            // The default may be null, so only read keys that are stored
            if (betaPrefs.contains(key)) {
                // The false default is never returned because contains() was checked first.
                val = betaPrefs.getBoolean(key, false);
            }
        }
        return val;
    }

    /**
     * Set a string value for the named setting
     *
     * @param prefName - name of setting we want to set
     * @param prefValue - value we want to set the setting to
     * @param amazonAccountId - The Amazon account id
     */
    public void setStringPreference(String prefName, String prefValue, String amazonAccountId) {
        if (prefName == null) {
            throw new NullPointerException("Preference name cannot be NULL");
        }

        // Exactly one key is written: the account key when an id is given, otherwise the plain
        // key. The other key is left as it was.
        SharedPreferences.Editor editor = betaPrefs.edit();
        if (amazonAccountId != null) {
            editor.putString(getPreferenceKeyWithAccountId(prefName, amazonAccountId), prefValue);
        }
        else {
            editor.putString(prefName, prefValue);
        }
        // apply() updates memory at once and writes to disk in the background, with no success
        // result.
        editor.apply();
    }

    /**
     * Set a boolean value for the named setting
     *
     * @param prefName - name of setting we want to set
     * @param prefValue - value we want to set the setting to
     * @param amazonAccountId - The Amazon account id
     */
    public void setBooleanPreference(String prefName, boolean prefValue, String amazonAccountId) {
        if (prefName == null) {
            throw new NullPointerException("Preference name cannot be NULL");
        }

        SharedPreferences.Editor editor = betaPrefs.edit();
        if (amazonAccountId != null) {
            editor.putBoolean(getPreferenceKeyWithAccountId(prefName, amazonAccountId), prefValue);
        }
        else {
            editor.putBoolean(prefName, prefValue);
        }
        editor.apply();
    }

    /**
     * Set long value for the named setting.
     *
     * @param prefName - name of setting we want to set
     * @param prefValue - value we want to set the setting to
     * @param amazonAccountId - The Amazon account id
     */
    public void setLongPreference(String prefName, long prefValue, String amazonAccountId) {
        if (prefName == null) {
            throw new NullPointerException("Preference name cannot be NULL");
        }

        SharedPreferences.Editor editor = betaPrefs.edit();
        if (amazonAccountId != null) {
            editor.putLong(getPreferenceKeyWithAccountId(prefName, amazonAccountId), prefValue);
        }
        else {
            editor.putLong(prefName, prefValue);
        }
        editor.apply();
    }

    /**
     * Set a Set<String> value for the named setting
     *
     * @param prefName - name of setting we want to set
     * @param prefValue - value we want to set the setting to
     * @param amazonAccountId - The Amazon account id
     */
    public void setStringSetPreference(String prefName, Set<String> prefValue, String amazonAccountId) {
        if (prefName == null) {
            throw new NullPointerException("Preference name cannot be NULL");
        }

        SharedPreferences.Editor editor = betaPrefs.edit();
        if (amazonAccountId != null) {
            editor.putStringSet(getPreferenceKeyWithAccountId(prefName, amazonAccountId), prefValue);
        }
        else {
            editor.putStringSet(prefName, prefValue);
        }
        editor.apply();
    }

    /**
     * Runs the private init() on the thread started by init(Context).
     */
    private static class InitTask implements Runnable {
        // Instance of shared preferences object that the task will initialise
        private CSAppSharedPreferences sharedPreferences;

        public InitTask(CSAppSharedPreferences prefs) {
            this.sharedPreferences = prefs;
        }

        @Override
        public void run() {
            sharedPreferences.init();
        }
    }
}
