package com.amazon.csapp.core.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.amazon.csapp.core.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

/**
 * Parses out the package blocker policies from package_disable_policies.xml into a map of
 * package name to policy name.
 *
 * This class parses out <policy> tags in package_disable_policies.xml, and uses those
 * tags to create a map from target-package-name to policy name. The target package name
 * is the package that will be blocked when the corresponding policy is honored.
 *
 * For example, suppose package_disable_policies.xml contains this content:
 *
 * <policy name="MYPOLICY" target-package-name="com.amazon.do.this.app" />
 * <policy name="OTHERPOLICY" target-package-name="com.amazon.do.that.app" />
 *
 * The parser will populate an underlying map which connects com.amazon.do.this.app -> MYPOLICY, and
 * com.amazon.do.that.app -> OTHERPOLICY.
 *
 */
@Singleton
public class PackageBlockerParser {
    private static final String TAG = LogUtilities.getTag(PackageBlockerParser.class);
    private final Map<String, String> packagePolicyMap = new HashMap<String, String>();
    private static final String POLICY_TAG = "policy";
    private static final String POLICY_ATTR_NAME = "name";
    private static final String POLICY_ATTR_PKG_NAME = "target-package-name";

    public PackageBlockerParser(Context context) {
        // Parsing happens only here, in the constructor. The map is not reloaded afterwards.
        XmlResourceParser parser = context.getResources().getXml(R.xml.package_disable_policies);
        try {
            int eventType;
            eventType = parser.getEventType();
            String policyName = null;
            String packageName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Attributes are captured at the start tag, and the entry is stored only at the
                // matching end tag. A policy missing either attribute is skipped.
                if (eventType == XmlPullParser.START_TAG &&
                        parser.getName().equals(POLICY_TAG)) {
                    policyName = parser.getAttributeValue(null, POLICY_ATTR_NAME);
                    packageName = parser.getAttributeValue(null, POLICY_ATTR_PKG_NAME);
                } else if (eventType == XmlPullParser.END_TAG &&
                        parser.getName().equals(POLICY_TAG) &&
                        policyName != null &&
                        packageName != null) {
                    // A later policy for the same package overwrites an earlier one.
                    packagePolicyMap.put(packageName, policyName);
                    policyName = null;
                    packageName = null;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any parse error stops parsing. Entries read before the failure stay in the map.
            Log.w(TAG, "Failed to retrieve policies for disabling packages. Error message: ", e);
        } finally {
            parser.close();
        }
    }

    public Map<String, String> getPackagePolicyMap() {
        // Returns the internal map itself, not a copy.
        return packagePolicyMap;
    }
}
