package com.amazon.csapp.core;

/**
 * Holds custom permission names as string constants, grouped by kind.
 */
public final class Manifest {
    public static final class permission {
        /**
         * the name of the permission that allows broadcasts to reach CSApp
         */
        public static final String BROADCAST_TO_CSAPP = "com.amazon.csapp.permission.BROADCAST_TO_CSAPP";
    }
}
