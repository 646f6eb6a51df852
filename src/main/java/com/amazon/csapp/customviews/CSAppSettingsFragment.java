package com.amazon.csapp.customviews;

import amazon.widget.EnhancedTwoStatePreference;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.csapp.R;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.utils.LogUtilities;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the settings fragment displayed in the app
 * <p/>
 * <h1>Why a Factory?</h1>
 * <p/>
 * This view is returned by the Factory and must be managed by it. As a {@link android.app.Fragment} it keeps a
 * public, no arguments constructor, so app state (ie. preferences) is handed to the instance by the Factory.
 * An instance that was not created by the Factory removes itself when attached.
 */
public class CSAppSettingsFragment extends PreferenceFragment implements CSView {

    private static final String TAG = LogUtilities.getTag(CSAppSettingsFragment.class);

    /**
     * This is false for any instance built through the public constructor outside the factory;
     * only Factory.create sets it to true.
     */
    private boolean createdByFactory;
    private boolean headerSearchEnabled = true;

    /**
     * These stay null unless setMembers has run, so onStart and updateHeader rely on the instance
     * having come from the factory.
     */
    private UserPreferences preferences;
    private DialogManager dialogManager;
    private ActivityHeaderBarController headerController;
    private KindleConnect kindleConnect;

    /**
     * Hiding function used by the factory class to set members (that aren't set through the constructor)
     *
     * @param preferences      the user preferences to use when initializing the view
     * @param headerController controller for custom header views
     * @param createdByFactory indicator of whether this instance was created through the factory or not
     * @param kindleConnect    used to send the video enabled preference
     */
    private void setMembers(UserPreferences preferences,
                            ActivityHeaderBarController headerController,
                            boolean createdByFactory,
                            KindleConnect kindleConnect) {
        this.preferences = preferences;
        this.headerController = headerController;
        this.createdByFactory = createdByFactory;
        this.kindleConnect = kindleConnect;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (createdByFactory) {
            // A dialogManager exists only for factory instances. Without one,
            // showConnectivityAlertDialog logs an error instead of showing a dialog.
            dialogManager = new DialogManager(activity, this);
        } else {
            // Cannot keep fragment around, must be managed by factory. Tell FragmentManager to remove us.
            Log.d(TAG, "Settings fragment (" + hashCode() + ") not created by factory, initiating remove transaction.");
            // commit() schedules the removal; it does not take effect inside onAttach.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initializePreferences();
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    private void initializePreferences() {
        // Clearing the screen first stops addPreferencesFromResource from adding a second copy of
        // the preferences. This method runs from both onCreateView and onConfigurationChanged.
        setPreferenceScreen(null);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The header is refreshed on every start, because the same fragment is reused and
        // setSearchEnabled may have changed the search state.
        updateHeader();
        setUpPreferenceListeners();
    }

    private void setUpPreferenceListeners() {
        Preference preference;

        // Find Kindle Connect status preference, and set up listener
        preference = findPreference(UserPreferences.Preference.KINDLE_CONNECT.getName());
        if (preference != null) {
            // This cast requires the preferences XML to declare this key as an
            // EnhancedTwoStatePreference; any other type throws ClassCastException.
            EnhancedTwoStatePreference assistPreference = (EnhancedTwoStatePreference) preference;
            // The switch state is reloaded from UserPreferences on each start and replaces
            // whatever the widget shows.
            assistPreference.setChecked(preferences.getPreference(UserPreferences.Preference.KINDLE_CONNECT));
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Log.d(TAG, "Assist switch preference updated, new value: " + newValue);
                    if (newValue instanceof Boolean) {
                        // Set the new value in UserPreferences
                        try {
                            preferences.setPreference(UserPreferences.Preference.KINDLE_CONNECT, (Boolean) newValue);
                        } catch (IOException e) {
                            Log.e(TAG, "Exception setting preference for kindle connect.", e);
                            return false;
                        }
                    }

                    // Accept the change unless storing it failed
                    return true;
                }
            });
        }

        // Find Kindle Connect video preference, and set up listener
        preference = findPreference(UserPreferences.Preference.KINDLE_CONNECT_VIDEO.getName());
        if (preference != null) {
            EnhancedTwoStatePreference videoPreference = (EnhancedTwoStatePreference) preference;
            videoPreference.setChecked(preferences.getPreference(UserPreferences.Preference.KINDLE_CONNECT_VIDEO));
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Log.d(TAG, "Assist Video switch preference updated, new value: " + newValue);

                    if (newValue instanceof Boolean) {
                        // Set the new value in UserPreferences
                        try {
                            preferences.setPreference(UserPreferences.Preference.KINDLE_CONNECT_VIDEO, (Boolean) newValue);
                            // The video setting is sent only after it has been stored; if storing
                            // throws, sendVideoEnabledPreference is skipped.
                            kindleConnect.sendVideoEnabledPreference((Boolean) newValue);
                        } catch (IOException e) {
                            Log.e(TAG, "Exception setting preference for kindle connect video.", e);
                            return false;
                        }
                    } else {
                        Log.d(TAG, "Setting preference value is not boolean.");
                    }

                    // Accept the change unless storing it failed
                    return true;
                }
            });
        }
    }

    @Override
    public boolean isActiveView() {
        // This always reports itself as active, and activateView and deactivateView do nothing for
        // this fragment.
        return true;
    }

    @Override
    public void activateView() {

    }

    @Override
    public void deactivateView() {

    }

    @Override
    public ViewType getViewType() {
        return ViewType.NATIVE_FRAGMENT;
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.SettingsPageTitle);
    }

    @Override
    public void showConnectivityAlertDialog() {
        if (null != dialogManager) {
            dialogManager.showConnectivityAlertDialog();
        } else {
            Log.e(TAG, "DialogManager not initialized before attempting to show a dialog.");
        }
    }

    /**
     * Update the header bar with the page title and search enabled state
     */
    private void updateHeader() {
        // headerSearchEnabled is true until setSearchEnabled changes it, and a new value shows up
        // at the next onStart.
        headerController.updateHeaderBar(getPageTitle(), true, headerSearchEnabled, getTheme(), false);
    }

    @Override
    public void setSearchEnabled(boolean value) {
        headerSearchEnabled = value;
    }

    @Override
    public int getTheme() {
        return 268894272;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forcefully reload the preferences such that they get translated.
        initializePreferences();
        setUpPreferenceListeners();
    }

    /**
     * The factory is responsible for constructing instances of this class
     * and reuses the single instance once created.
     */
    @Singleton
    public static class Factory {
        private CSAppSettingsFragment instance = null;

        private final UserPreferences preferences;
        private final ActivityHeaderBarController headerController;
        private final KindleConnect kindleConnect;

        @Inject
        public Factory(UserPreferences preferences,
                       ActivityHeaderBarController headerController,
                       KindleConnect kindleConnect) {
            this.preferences = preferences;
            this.headerController = headerController;
            this.kindleConnect = kindleConnect;
        }

        /**
         * Callers get the same fragment object every time after the first call.
         */
        public synchronized CSAppSettingsFragment create() {
            if (instance == null) {
                Log.d(TAG, "Factory creating settings fragment.");
                // The fragment is built with the public no-argument constructor and then filled
                // through setMembers, the only path that sets createdByFactory to true.
                instance = new CSAppSettingsFragment();
                instance.setMembers(preferences, headerController, true, kindleConnect);
            } else {
                Log.d(TAG, "Factory reusing settings fragment.");
            }
            return instance;
        }
    }
}
