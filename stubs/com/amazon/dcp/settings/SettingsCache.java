// Stand-in for the device's settings store: a small working replacement, not the real platform
// service. Values are those a test or try sets with setValue; reads never need the context.
package com.amazon.dcp.settings;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsCache {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<String, String>();

    private SettingsCache() {
    }

    public static void setContext(Context context) {
    }

    /** For tests and tries: sets (or with null removes) a setting. Lists are comma-separated. */
    public static void setValue(String key, String value) {
        setValue(null, key, value);
    }

    public static void setValue(SettingsNamespace namespace, String key, String value) {
        if (value == null) {
            VALUES.remove(name(namespace, key));
        } else {
            VALUES.put(name(namespace, key), value);
        }
    }

    /** For tests and tries: removes every setting. */
    public static void clear() {
        VALUES.clear();
    }

    static String get(SettingsNamespace namespace, String key) {
        return VALUES.get(name(namespace, key));
    }

    private static String name(SettingsNamespace namespace, String key) {
        return namespace == null ? key : namespace.name() + "/" + key;
    }
}
