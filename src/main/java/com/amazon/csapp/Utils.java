/*
 * Builds log tags by prefixing a class's simple name, e.g. CSAppWebView gives
 * "AmazonCSApp.CSAppWebView".
 */
package com.amazon.csapp;

public final class Utils {

    public static String getTag(Class<?> tagClass) {
        return "AmazonCSApp." + tagClass.getSimpleName();
    }
}
