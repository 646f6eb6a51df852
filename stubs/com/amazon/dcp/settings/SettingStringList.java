// Stand-in for a device string-list setting: a small working replacement, not the real platform.
// The value is set as one comma-separated string.
package com.amazon.dcp.settings;

import java.util.ArrayList;
import java.util.List;

public class SettingStringList extends Setting<List<String>> {
    public SettingStringList(String key, List<String> defaultValue) {
        super(null, key, defaultValue);
    }

    public List<String> getValue() {
        String raw = raw();
        if (raw == null) {
            return defaultValue;
        }
        List<String> values = new ArrayList<String>();
        for (String item : raw.split(",")) {
            if (!item.trim().isEmpty()) {
                values.add(item.trim());
            }
        }
        return values;
    }
}
