/*
 * Checks that the account manager's isChildAccount reads the role string stored under USER_ROLE.
 * An empty store or "ADULT" gives false, and "CHILD" gives true. Each test builds a new manager
 * after any write, so the stored value is in place before the lookup.
 */
package com.amazon.alta.h2contracts.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import com.amazon.csapp.acos.identity.AmazonAccountManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's child-account question, answered from the role the household client keeps in the
 * process user's secure settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseholdRoleTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores the role under the process's own user id, the user that the manager built next in the
     * same test reads.
     */
    private void storeRoleForProcessUser(String role) {
        Settings.Secure.putStringForUser(context.getContentResolver(), "USER_ROLE", role,
                Process.myUserHandle().getIdentifier());
    }

    @Test
    public void noStoredRoleIsNotAChild() {
        // Nothing is stored in this test, so the lookup finds no role and must answer not-a-child.
        assertFalse(new AmazonAccountManagerImpl(context).isChildAccount());
    }

    @Test
    public void storedChildRoleIsAChild() {
        storeRoleForProcessUser("CHILD");
        assertTrue(new AmazonAccountManagerImpl(context).isChildAccount());
    }

    @Test
    public void storedAdultRoleIsNotAChild() {
        storeRoleForProcessUser("ADULT");
        assertFalse(new AmazonAccountManagerImpl(context).isChildAccount());
    }
}
