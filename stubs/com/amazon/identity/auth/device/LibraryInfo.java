// Stand-in for the sign-in library's build and environment information: a small working
// replacement, not the real library.
package com.amazon.identity.auth.device;

import com.amazon.dcp.common.BuildInfo;

public final class LibraryInfo {
    private static volatile AccountManagerConstants.OVERIDE_APP_STATE state =
            AccountManagerConstants.OVERIDE_APP_STATE.FORCE_PROD;

    private LibraryInfo() {
    }

    public static String getVersion() {
        return "1.0";
    }

    public static AccountManagerConstants.OVERIDE_APP_STATE getOverrideLibraryState() {
        return state;
    }

    public static void setOverrideLibraryState(AccountManagerConstants.OVERIDE_APP_STATE newState) {
        state = newState == null ? AccountManagerConstants.OVERIDE_APP_STATE.FORCE_PROD : newState;
    }

    public static boolean isProd() {
        return state == AccountManagerConstants.OVERIDE_APP_STATE.FORCE_PROD;
    }

    /** Whether the device platform package is installed (needs CallingApplicationInfo's context). */
    public static boolean doesDCPExist() throws AuthError {
        try {
            return BuildInfo.getDcpVersion(CallingApplicationInfo.getContext()) != BuildInfo.DCP_NOT_FOUND;
        } catch (NullPointerException e) {
            throw new AuthError("Context is not set", e, 10);
        }
    }

    /** Without the device platform the library signs in through its own dialog. */
    public static boolean isDialogWorkflow() throws AuthError {
        return !doesDCPExist();
    }
}
