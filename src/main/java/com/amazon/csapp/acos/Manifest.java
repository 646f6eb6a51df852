package com.amazon.csapp.acos;

/**
 * Permission constants used across the ACOS's AndroidManifest.
 */
public final class Manifest
{
    /**
     * Each value is the literal permission name, so changing a value changes which permission is
     * requested or checked.
     */
    public static final class permission
    {
        /** Permission requested to catch property change notifications. **/
        public static final String changed = "com.amazon.dcp.sso.permission.AmazonAccountPropertyService.property.changed";
        public static final String CAN_CALL_MAP_INFORMATION_PROVIDER = "com.amazon.identity.permission.CAN_CALL_MAP_INFORMATION_PROVIDER";
        public static final String AUTH_SDK = "com.amazon.identity.auth.device.perm.AUTH_SDK";
        
    }
}
