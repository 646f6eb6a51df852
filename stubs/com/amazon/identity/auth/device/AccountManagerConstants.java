// Stand-in for the sign-in library's constants: a small working replacement, not the real library.
package com.amazon.identity.auth.device;

public final class AccountManagerConstants {
    private AccountManagerConstants() {
    }

    public enum OVERIDE_APP_STATE { FORCE_DEVO, FORCE_PRE_PROD, FORCE_PROD }

    public enum RELATION_TYPE { PARENT_CHILD }

    public enum TOKEN_EXCHANGER_TYPE { REFRESH_FOR_ACCESS, DMS_FOR_ACCESS }

    public static final class GetTokenParams {
        private GetTokenParams() {
        }

        public enum TOKEN_TYPE { ACCESS_TOKEN, DELEGATED_ACCESS_TOKEN }
    }
}
