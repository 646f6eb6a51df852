// Stand-in for a device string setting: a small working replacement, not the real platform.
package com.amazon.dcp.settings;

public class SettingString extends Setting<String> {
    public SettingString(String key, String defaultValue) {
        super(null, key, defaultValue);
    }

    public SettingString(SettingsNamespace namespace, String key, String defaultValue) {
        super(namespace, key, defaultValue);
    }

    public String getValue() {
        String raw = raw();
        return raw == null ? defaultValue : raw;
    }
}
