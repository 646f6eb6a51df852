// Stand-in for the device's settings: the shared part of the Setting* types, not the real platform.
package com.amazon.dcp.settings;

abstract class Setting<T> {
    private final SettingsNamespace namespace;
    private final String key;
    final T defaultValue;

    Setting(SettingsNamespace namespace, String key, T defaultValue) {
        this.namespace = namespace;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    /** The value set for this setting, or null. */
    String raw() {
        return SettingsCache.get(namespace, key);
    }
}
