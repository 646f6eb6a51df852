package com.amazon.csapp.acos.kindleconnect;

import com.amazon.csapp.core.kindleconnect.AbstractKindleConnectChecker;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheck;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Used to match kindleconnect check for the
 * {@link KindleConnectCheck#PARENTAL_CONTROLS_BLOCK} state
 */
@Singleton
public class ParentalControlsKindleConnectCheckerImpl extends AbstractKindleConnectChecker {
    /**
     * The policy is only read here and never created, so a missing policy means check() returns
     * true.
     */
    private static final String KINDLE_CONNECT_POLICY = "POLICY_KINDLE_CONNECT";
    private static final String KC_DISABLE_ATTR = "DISABLE";
    private final AmazonPolicyManager amznPolicyMgr;

    @Inject
    public ParentalControlsKindleConnectCheckerImpl(final AmazonPolicyManager amznPolicyMgr) {
        super(KindleConnectCheck.PARENTAL_CONTROLS_BLOCK);
        this.amznPolicyMgr = amznPolicyMgr;
    }

    @Override
    public boolean check() {
        // Using tri-state mechanism of policy framework.
        // If policy is not present its marked as not blocked.
        // Here negating the actual check
        boolean isBlocked = false;

        Policy policy = amznPolicyMgr.getPolicy(KINDLE_CONNECT_POLICY);
        if (null != policy) {
            // If there are several DISABLE attributes, the last one read wins. If there are none,
            // the check stays not blocked.
            for (PolicyAttribute attribute : policy.getAttributesByName(KC_DISABLE_ATTR)) {
                isBlocked = attribute.getBoolean();
            }
        }

        // True means Kindle Connect is allowed, so a DISABLE value of true makes this return
        // false.
        return !isBlocked;
    }
}
