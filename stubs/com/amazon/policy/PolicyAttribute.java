// Stand-in for a device policy attribute: a small working replacement, not the real platform.
package com.amazon.policy;

public class PolicyAttribute {
    private final boolean value;

    PolicyAttribute(boolean value) {
        this.value = value;
    }

    public boolean getBoolean() {
        return value;
    }
}
