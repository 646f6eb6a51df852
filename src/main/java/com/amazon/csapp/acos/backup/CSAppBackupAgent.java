package com.amazon.csapp.acos.backup;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.ContentResolver;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.amazon.csapp.core.preferences.UserPreferences;

import java.io.IOException;

/**
 * This {@link android.app.backup.BackupAgent} is responsible for backing up / restoring the
 * {@link com.amazon.csapp.core.preferences.UserPreferences.Preference}'s.
 */
public class CSAppBackupAgent extends BackupAgent
{
    /**
     * Prefixed to each preference name to form the backup key. onRestore strips exactly this many
     * characters.
     */
    private static final String KEY_PREFIX = "CSAPP_BACKUP_";

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException
    {
        /* Get the ContentResolverInstance.
          * The Content Resolver is used to make more generic calls through the resolver.
          */
        ContentResolver contentResolver = getBaseContext().getContentResolver();

        /* Iterate over available preferences. */
        for (UserPreferences.Preference pref : UserPreferences.Preference.values())
        {
            /* Get the preference value generically. */
            String value = Settings.Secure.getString(contentResolver, pref.getName());

            /* If the preference is not in the Settings yet, write down the default value. */
            if (value == null)
            {
                // A preference absent from Settings is backed up as "true", so restore then writes
                // it explicitly.
                value = "true";
            }

            /* Write down the key and value. */
            String key = KEY_PREFIX + pref.getName();
            // Encoded with the platform default charset. onRestore decodes with the same default.
            byte[] bytes = value.getBytes();
            // The header size must equal the byte count written next.
            data.writeEntityHeader(key, bytes.length);
            data.writeEntityData(bytes, bytes.length);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException
    {
        /* Get the ContentResolverInstance.
          * The Content Resolver is used to make more generic calls through the resolver.
          */
        ContentResolver contentResolver = getBaseContext().getContentResolver();

        // Every restored entry is written to Settings.Secure under its key with the prefix
        // removed.
        while (data.readNextHeader())
        {
            String key = removePrefix(data.getKey());
            int dataSize = data.getDataSize();

            byte[] buffer = new byte[dataSize];
            data.readEntityData(buffer, 0, dataSize);

            String value = new String(buffer);

            Settings.Secure.putString(contentResolver, key, value);
        }
    }

    private String removePrefix(String key)
    {
        // Drops the first KEY_PREFIX.length() characters without checking them. A shorter key
        // throws StringIndexOutOfBoundsException.
        return key.substring(KEY_PREFIX.length());
    }
}
