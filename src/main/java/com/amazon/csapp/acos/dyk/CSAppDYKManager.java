/*
 * Supplies the per-account DYK display flag and weblab tag from shared preferences, and the
 * package of the app used before this one. The constructor resolves the account id once, falling
 * back to a fixed placeholder when no account is signed in, so both preference reads are keyed to
 * that account for the life of the instance.
 */
package com.amazon.csapp.acos.dyk;

import android.content.Context;

import com.amazon.csapp.acos.R;
import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.settings.CSAppSharedPreferences;
import com.amazon.kor.demo.lib.DemoManager;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Used to get the different params like show DYK, DYK WeblabTag and the previous app, etc.
 */
public class CSAppDYKManager {
    private static final String NO_ACCOUNT = "NO_ACCOUNT";
    private static final String SHOWDYK_SHARED_PREFERENCES_NAME = "SHOW_DYK";
    private static final String WEBLABTAG_SHARED_PREFERENCES_NAME = "WEBLAB_TAG";
    /**
     * Static, and filled from the resource array only by the first instance constructed; later
     * instances reuse that list.
     */
    private static List<String> ignorePrevAppList;

    private final Context context;
    private final DemoManager demoManager;
    private final CSAppSharedPreferences csAppSharedPreferences;
    private String accountId;

    @Inject
    public CSAppDYKManager(final Context context, final AmazonAccountManager accountManager) {
        accountId = accountManager.getAmazonAccount();
        if (accountId == null) {
            accountId = NO_ACCOUNT;
        }
        this.context = context;

        if (ignorePrevAppList == null) {
            ignorePrevAppList = Arrays.asList(context.getResources().getStringArray(
                    R.array.dykPrevAppBlackList));
        }

        demoManager = new DemoManager(context);

        csAppSharedPreferences = CSAppSharedPreferences.getInstance();
    }

    public boolean showDYK() {
        // Demo mode always hides DYKs; otherwise the stored per-account flag decides, and it
        // defaults to false when nothing was stored.
        return !demoManager.isDemo() &&
                csAppSharedPreferences.getBooleanPreferenceUsingAccountId(SHOWDYK_SHARED_PREFERENCES_NAME, false, accountId);
    }

    public String getWeblabTag() {
        return csAppSharedPreferences.getStringPreferenceUsingAccountId(WEBLABTAG_SHARED_PREFERENCES_NAME, null, accountId);
    }

    public String getPreviousApp() {
        return DYKUtils.getPreviousApp(context, ignorePrevAppList);
    }
}
