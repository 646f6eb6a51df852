// Stand-in for a device integer setting: a small working replacement, not the real platform.
package com.amazon.dcp.settings;

public class SettingInteger extends Setting<Integer> {
    public SettingInteger(String key, int defaultValue) {
        super(null, key, defaultValue);
    }

    /** The value set, or the default when none is set or it is not a number. */
    public int getValue() {
        String raw = raw();
        try {
            return raw == null ? defaultValue : Integer.parseInt(raw.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
