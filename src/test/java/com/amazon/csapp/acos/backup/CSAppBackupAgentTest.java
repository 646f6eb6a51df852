/*
 * Checks that the backup agent writes three secure settings as prefixed entities and that
 * restoring those same entities puts the values back. Entities captured from onBackup through
 * Robolectric's shadow output are replayed into a built backup input, every key is overwritten,
 * and then onRestore runs.
 */
package com.amazon.csapp.acos.backup;

import static org.junit.Assert.assertEquals;

import android.app.backup.BackupDataOutput;
import android.content.ContentResolver;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupDataOutput;

@RunWith(RobolectricTestRunner.class)
public class CSAppBackupAgentTest {
    /**
     * Entity i is checked against KEYS[i], so the agent must write the keys in this order.
     */
    private static final String[] KEYS = {"amazon_assist_enabled", "amazon_assist_video_enabled",
            "amazon_assist_mobile_data_enabled"};

    @Test
    public void backupWritesTheThreePreferencesAndRestorePutsThemBack() throws Exception {
        final CSAppBackupAgent agent = Robolectric.buildBackupAgent(CSAppBackupAgent.class).create().get();
        final ContentResolver settings = agent.getContentResolver();
        // The second key is left unset so the test covers what backup writes for a missing value.
        Settings.Secure.putString(settings, KEYS[0], "false");
        Settings.Secure.putString(settings, KEYS[2], "true");

        final BackupDataOutput out = BackupDataOutputFactory.newInstance();
        agent.onBackup(null, out, null);

        final BackupDataInputBuilder in = BackupDataInputBuilder.newBuilder();
        final String[] expected = {"false", "true", "true"}; // the unset one is written as on
        int i = 0;
        // Each entity is checked and also added to the input builder, so restore reads exactly
        // what backup wrote.
        for (BackupDataEntity entity : ((ShadowBackupDataOutput) Shadow.extract(out)).getEntities()) {
            assertEquals("CSAPP_BACKUP_" + KEYS[i], entity.key());
            assertEquals(expected[i++], new String(entity.data()));
            in.addEntity(entity);
        }
        // i counts the entities seen, so this fails if backup wrote fewer or more than three.
        assertEquals(KEYS.length, i);
        for (String key : KEYS) {
            // Every key is overwritten, so the values checked below can only come from the
            // restore.
            Settings.Secure.putString(settings, key, "other device");
        }
        agent.onRestore(in.build(), 1, null);
        for (i = 0; i < KEYS.length; i++) {
            assertEquals(expected[i], Settings.Secure.getString(settings, KEYS[i]));
        }
    }
}
