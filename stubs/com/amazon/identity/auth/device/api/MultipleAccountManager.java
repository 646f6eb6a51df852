// Stand-in for the sign-in SDK's multiple-account manager: a small working replacement, not the real
// library. Profile 0 (the device owner) maps to the first account registered with
// MAPAccountManager.registerAccount; no other profile has an account.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MultipleAccountManager {

    public abstract static class AccountMappingType {
    }

    public static class PrimaryUserMappingType extends AccountMappingType {
        final int profileId;

        private PrimaryUserMappingType(int profileId) {
            this.profileId = profileId;
        }

        public static PrimaryUserMappingType createPrimaryMappingForProfile(int androidUserProfileId) {
            return new PrimaryUserMappingType(androidUserProfileId);
        }
    }

    public MultipleAccountManager(Context context) {
    }

    /** The account matching every mapping given, or null. */
    public String getAccountForMapping(AccountMappingType... mappings) {
        String account = MAPAccountManager.primaryAccount();
        for (AccountMappingType mapping : mappings) {
            if (!(mapping instanceof PrimaryUserMappingType) || ((PrimaryUserMappingType) mapping).profileId != 0) {
                return null;
            }
        }
        return account;
    }
}
