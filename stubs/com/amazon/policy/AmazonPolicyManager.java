// Stand-in for the device's policy (parental controls) service: a small working replacement, not the
// real platform. No policy is set until a test or try sets an attribute, so nothing is blocked.
package com.amazon.policy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AmazonPolicyManager {
    private static final Map<String, Map<String, Boolean>> POLICIES = new HashMap<String, Map<String, Boolean>>();

    private AmazonPolicyManager() {
    }

    public static AmazonPolicyManager newInstance(Context context) {
        return new AmazonPolicyManager();
    }

    /** @return null when the policy is not set */
    public Policy getPolicy(String policyName) {
        synchronized (POLICIES) {
            return POLICIES.containsKey(policyName) ? Policy.newPolicy(policyName) : null;
        }
    }

    /** For tests and tries: sets an attribute (e.g. DISABLE, PASSWORD_PROTECT) of a policy. */
    public static void setPolicyAttribute(String policyName, String attributeName, boolean value) {
        synchronized (POLICIES) {
            Map<String, Boolean> attributes = POLICIES.get(policyName);
            if (attributes == null) {
                attributes = new HashMap<String, Boolean>();
                POLICIES.put(policyName, attributes);
            }
            attributes.put(attributeName, value);
        }
    }

    /** For tests and tries: removes every policy. */
    public static void clearPolicies() {
        synchronized (POLICIES) {
            POLICIES.clear();
        }
    }

    static Boolean getAttribute(String policyName, String attributeName) {
        synchronized (POLICIES) {
            Map<String, Boolean> attributes = POLICIES.get(policyName);
            return attributes == null ? null : attributes.get(attributeName);
        }
    }
}
