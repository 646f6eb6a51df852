// Stand-in for a device boolean setting: a small working replacement, not the real platform.
package com.amazon.dcp.settings;

public class SettingBoolean extends Setting<Boolean> {
    public SettingBoolean(String key, boolean defaultValue) {
        super(null, key, defaultValue);
    }

    /** The value set ("true"/"false"), or the default when none is set or it is neither. */
    public boolean getValue() {
        String raw = String.valueOf(raw()).trim();
        if ("true".equalsIgnoreCase(raw)) {
            return true;
        }
        return "false".equalsIgnoreCase(raw) ? false : defaultValue;
    }
}
