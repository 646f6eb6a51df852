// Stand-in for the device's soft-key bar: a small replacement that only keeps the key list,
// not the real library (stock Android has no such bar).
package com.amazon.android.softkey;

import java.util.ArrayList;
import java.util.List;

public class SoftkeyBar {
    private final List<Integer> keys = new ArrayList<>();

    public void removeAll() {
        keys.clear();
    }

    public void addSoftkey(int keyId) {
        keys.add(keyId);
    }
}
