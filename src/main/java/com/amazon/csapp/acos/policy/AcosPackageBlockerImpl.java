package com.amazon.csapp.acos.policy;

import android.content.Context;

import com.amazon.csapp.core.utils.PackageBlocker;
import com.amazon.csapp.core.utils.PackageBlockerParser;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;

import java.util.Collection;
import java.util.Map;

import javax.inject.Singleton;

/**
 * The AcosPackageBlockerImpl class uses the AmazonPolicyManager service to
 * check whether a certain package is disabled
 */
@Singleton
public class AcosPackageBlockerImpl implements PackageBlocker {

    private final Context context;
    private final Map<String, String> packagePolicyMap;

    public AcosPackageBlockerImpl(Context context, PackageBlockerParser parser) {
        this.context = context;
        // The package-to-policy map is fetched from the parser once, when this singleton is built.
        this.packagePolicyMap = parser.getPackagePolicyMap();
    }

    /**
     * Returns true if the packageName is disabled
     *
     * @param packageName the name of the package that check for blocking
     * @return true if the package is disabled
     */
    @Override
    public boolean isPackageDisabled(String packageName) {
        boolean disabled = false;
        // Packages with no entry in the map are never looked up in the policy service and always
        // count as enabled.
        if (packagePolicyMap.containsKey(packageName)) {
            final AmazonPolicyManager amazonPolicyManager = AmazonPolicyManager.newInstance(context);
            final Policy policy = amazonPolicyManager.getPolicy(packagePolicyMap.get(packageName));
            if (policy != null) {
                final Collection<PolicyAttribute> attributes =  policy.getAttributesByName("DISABLE");
                // With several DISABLE attributes the last one iterated decides. With no policy or
                // no attribute the result stays false.
                for (PolicyAttribute attribute : attributes) {
                    disabled = attribute.getBoolean();
                }
            }
        }
        return disabled;
    }
}
