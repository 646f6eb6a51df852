/*
 * Holds permission strings as constants, so code can refer to them by name instead of repeating
 * the literals.
 */
package com.amazon.csapp;

/** Manifest permissions. */
public final class Manifest {
    public static final class permission {
        public static final String CAN_CALL_MAP_INFORMATION_PROVIDER =
                "com.amazon.identity.permission.CAN_CALL_MAP_INFORMATION_PROVIDER";

        public static final String AUTH_SDK =
                "com.amazon.identity.auth.device.perm.AUTH_SDK";

        /**
         * This constant is named after only the last segment of its permission string, while the
         * others mirror their final name in full.
         */
        public static final String changed =
                "com.amazon.dcp.sso.permission.AmazonAccountPropertyService.property.changed";

        public static final String BROADCAST_TO_CSAPP =
                "com.amazon.csapp.permission.BROADCAST_TO_CSAPP";

        public static final String RECEIVE_ADM_MESSAGE =
                "com.amazon.csapp.permission.RECEIVE_ADM_MESSAGE";
    }
}
