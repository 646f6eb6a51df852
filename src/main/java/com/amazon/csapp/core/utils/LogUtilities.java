package com.amazon.csapp.core.utils;

/**
 * Utility class which provides functions that can be used to ease the process of logging.
 */
public class LogUtilities {

    // String which is used as a prefix for every tag
    private static final String DOT_APPENDED_DOMAIN_NAME = "AmazonCSApp" + ".";

    // Domain shared by all the app's log tags.
    // This should not be change except when the name of the app itself changed.
    public static final String DOMAIN_NAME = "AmazonCSApp";



    /**
     * Gets a standardized tag for the class the log message comes from.
     * @param cls Class that the log message is for.
     * @return Tag in the format AmazonCSApp.className.
     */
    public static String getTag(Class<?> cls) {
        // Example: LogUtilities.class gives "AmazonCSApp.LogUtilities". Only the simple name is
        // used, so same-named classes in different packages share a tag.
        return DOT_APPENDED_DOMAIN_NAME + cls.getSimpleName();
    }

    // Static utility class, not to be instantiated.
    private LogUtilities() {}
}
