package com.amazon.csapp.acos.policy;

import android.content.Context;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;

import java.util.Collection;

/**
 * The PasswordProtectMaydayPolicyChecker class uses the AmazonPolicyManager service to
 * check whether Mayday is password protected
 */
public class PasswordProtectMaydayPolicyChecker {

    /**
     * Reads the PASSWORD_PROTECT attribute of the Mayday policy and returns false when the policy
     * or the attribute is absent.
     */
    public static boolean isMaydayPasswordProtected(Context context) {
        boolean isProtected = false;
        final AmazonPolicyManager amazonPolicyManager = AmazonPolicyManager.newInstance(context);
        final Policy policy = amazonPolicyManager.getPolicy(getPolicyName());
        if (policy != null) {
            final Collection<PolicyAttribute> attributes =  policy.getAttributesByName("PASSWORD_PROTECT");
            // With several PASSWORD_PROTECT attributes the last one iterated decides.
            for (PolicyAttribute attribute : attributes) {
                isProtected = attribute.getBoolean();
            }
        }
        return isProtected;
    }

    /**
     * Mayday policy name used to look up the policy in AmazonPolicyManager
     * @return name of policy
     */
    public static String getPolicyName() {
        return "POLICY_KINDLE_CONNECT";
    }
}
