// Stand-in for a device policy: a small working replacement, not the real platform.
package com.amazon.policy;

import android.content.ComponentName;
import android.content.Intent;

import java.util.Collection;
import java.util.Collections;

public class Policy {
    /** The device's parental-controls screen, which asks for the password and sets the attribute. */
    public static final ComponentName ADMIN_COMPONENT =
            new ComponentName("com.amazon.policy", "com.amazon.policy.DeviceAdminActivity");
    public static final String ACTION_SET_ATTRIBUTE = "com.amazon.policy.action.SET_ATTRIBUTE";
    public static final String EXTRA_POLICY = "policy";
    public static final String EXTRA_ATTRIBUTE = "attribute";
    public static final String EXTRA_VALUE = "value";

    private final String name;

    private Policy(String name) {
        this.name = name;
    }

    public static Policy newPolicy(String policyName) {
        return new Policy(policyName);
    }

    public Collection<PolicyAttribute> getAttributesByName(String attributeName) {
        Boolean value = AmazonPolicyManager.getAttribute(name, attributeName);
        return value == null ? Collections.<PolicyAttribute>emptyList()
                : Collections.singletonList(new PolicyAttribute(value));
    }

    /** An explicit intent to the parental-controls screen, naming the policy, attribute and value. */
    public Intent getIntentForDeviceAdmin(String attributeName, boolean value) {
        return new Intent(ACTION_SET_ATTRIBUTE).setComponent(ADMIN_COMPONENT)
                .putExtra(EXTRA_POLICY, name).putExtra(EXTRA_ATTRIBUTE, attributeName).putExtra(EXTRA_VALUE, value);
    }
}
