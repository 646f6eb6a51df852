package com.amazon.csapp.core.kindleconnect;

import android.content.ContentResolver;
import android.provider.Settings;

import javax.inject.Singleton;

/**
 * Used to check if MayDay is available based on secure setting
 */
@Singleton
public class MaydaySecureSettingCheckerImpl extends AbstractKindleConnectChecker {
    private static final String MAYDAY_SECURE_SETTING_KEY = "isMaydayAvailable_CSApp";
    private ContentResolver contentResolver;

    /**
     * Create a new MayDay checker based on secure setting.
     * @param contentResolver Content resolver used to read the secure setting
     */
    public MaydaySecureSettingCheckerImpl(final ContentResolver contentResolver) {
        super(KindleConnectCheck.MAYDAY_SECURE_SETTING);
        this.contentResolver = contentResolver;
    }

    @Override
    public boolean check() {
        // A missing setting reads as null and parses to false. Only "true", in any case, makes
        // Mayday available.
        return Boolean.parseBoolean(Settings.Secure.getString(this.contentResolver,
                MAYDAY_SECURE_SETTING_KEY));
    }
}
