package com.amazon.csapp.core.preferences;

import java.io.IOException;

/**
 * Interface which defines common settings for accessing a device's user preferences.
 */
public interface UserPreferences {
    /**
     * Enumeration of user preferences stored in the device.
     */
    public static enum Preference {
        /**
         * User preference representing overall availability of Kindle Connect.
         */
        KINDLE_CONNECT("amazon_assist_enabled"),

        /**
         * User preference representing availability of video communication via Kindle Connect.
         */
        KINDLE_CONNECT_VIDEO("amazon_assist_video_enabled"),

        /**
         * User preference representing availability of Kindle Connect via mobile data.
         */
        KINDLE_CONNECT_MOBILE_DATA("amazon_assist_mobile_data_enabled");

        /**
         * getName returns this string, not the constant's name, so changing a string changes what
         * callers look up.
         */
        private final String name;

        private Preference(final String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

    /**
     * Fetch the value of the given user preference.
     *
     * @param preference The {@code Preference} to fetch.
     *
     * @return true if the preference is set.
     */
    boolean getPreference(Preference preference);

    /**
     * Set the value for the given user preference.
     *
     * @param preference The {@code Preference} to set.
     * @param value The value for the preference.
     */
    void setPreference(Preference preference, boolean value) throws IOException;
}
