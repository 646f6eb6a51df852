/*
 * Keeps DYK item lists in an SQLite database, with one table per account. Each row holds a key, a
 * JSON list of items and the time it was written in seconds. All accounts share one database file,
 * so SQLiteOpenHelper creates only the table of the account in use when the file is first made.
 * The read, clear and push paths catch the "no such table" error and create the table then. Reads
 * merge one app's row with the 'global' row, writes replace rows key by key, and getAllDYKTables
 * with cleanDYKTable find and drop the tables of any account.
 */
package com.amazon.csapp.acos.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.acos.dyk.AppDYKSet;
import com.amazon.csapp.acos.dyk.DYKItem;
import com.amazon.csapp.acos.dyk.DYKUtils;
import com.amazon.csapp.core.utils.LogUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLite Implementation for DYKs.
 */
public class DYKSQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = LogUtilities.getTag(DYKSQLiteHelper.class);
    public static final String NO_ACCOUNT = "NO_ACCOUNT";
    public static final String DYK_TABLE_PREFIX = "dyk-";
    private static String TABLE_DYK_FORMAT = DYK_TABLE_PREFIX + "%s";
    private static final String DATABASE_NAME = "csapp.dyk.db";
    private static final int DATABASE_VERSION = 1;
    private static final String COLUMN_KEY = "DYK_KEY";
    private static final String COLUMN_DYK_LIST = "DYK_LIST";
    private static final String COLUMN_LAST_UPDATED = "LAST_UPDATED";

    private String dykTable;

    // Database creation sql statement
    private static String DYK_DATABASE_CREATE = "create table %s ("
            + COLUMN_KEY + " text primary key, "
            + COLUMN_DYK_LIST + " text not null, "
            + COLUMN_LAST_UPDATED + " INTEGER not null"
            + ");";

    /**
     * Binds this helper to one table: a null account id maps to "dyk-NO_ACCOUNT", and an id "abc"
     * maps to "dyk-abc".
     */
    public DYKSQLiteHelper(final Context context, final String accountDirectedId) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        String accountKey = (accountDirectedId == null) ? NO_ACCOUNT : accountDirectedId;
        dykTable = String.format(TABLE_DYK_FORMAT, accountKey);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Runs when the database file is first created and is also called directly by the heal
        // paths; it uses a plain "create table", so it throws if the table already exists.
        db.execSQL(String.format(DYK_DATABASE_CREATE, getEffectiveDykTableName()));
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    public synchronized AppDYKSet getItems(final String prevApp) {

        AppDYKSet appDYKSet = null;
        // Any SQLiteException other than a missing table leaves the result null; a missing table
        // is created and a new empty AppDYKSet is returned instead.
        try {
            appDYKSet = getItemsFromDB(prevApp); // Optimistic case
        } catch (SQLiteException sqliteEx) {
            // Could have thrown 'android.database.sqlite.SQLiteException: no such table'
            Log.w(TAG, "Error while loading DYK getItems from DB. Could be due to non-existence of table", sqliteEx);

            /* Heal Later */
            if (isNoTableException(sqliteEx)) {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    onCreate(db);
                    appDYKSet = new AppDYKSet();
                } catch (SQLException e) {
                    Log.e(TAG, "Error while loading DYK getItems from DB due to non-existence of table.", sqliteEx);
                } finally {
                    // closing writable database.
                   db.close();
                }
            }
        }
        return appDYKSet;
    }

    private AppDYKSet getItemsFromDB(final String prevApp) {
        AppDYKSet appDYKSet = null;

        // A null or empty prevApp skips the query, and the method returns null.
        if (!TextUtils.isEmpty(prevApp)) {
            List<DYKItem> dykItemList = new ArrayList<>();
            // COLUMN_KEY is the primary key, so this matches at most two rows: the app's row and
            // the 'global' one.
            String selectQuery = "SELECT  * FROM " + getEffectiveDykTableName() + " where " + COLUMN_KEY + " in (?,'global')";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(selectQuery, new String[] {prevApp});
                // The set's timestamp is the oldest of the matched rows, so rows written at 1000
                // and 900 give 900; with no rows it stays Long.MAX_VALUE.
                long lastUpdated = Long.MAX_VALUE;
                if (cursor.moveToFirst()) {
                    do {
                        // Indexes 1 and 2 rely on SELECT * returning columns in the order of the
                        // create statement: key, list, then last updated.
                        String jsonVal = cursor.getString(1);
                        long timeStamp = cursor.getLong(2);
                        if (lastUpdated > timeStamp) {
                            lastUpdated = timeStamp;
                        }

                        dykItemList.addAll(DYKUtils.convertJsonToDYKList(jsonVal));
                    } while (cursor.moveToNext());
                }

                appDYKSet = new AppDYKSet();
                appDYKSet.setDykItemList(dykItemList);
                appDYKSet.setTimestamp(lastUpdated);

            } catch (SQLiteException e) {
                // Rethrown so that getItems can recognise a missing table and create it.
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                db.close();
            }
        }
        return appDYKSet;
    }

    public synchronized void clearAndPushDYKItems(final Map<String, List<DYKItem>> dykItemMap) {
        // Each step opens its own transaction, so the delete is committed before the push begins.
        clearDYKItems();
        pushDYKItems(dykItemMap);
    }

    private void clearDYKItems() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            db.delete(getEffectiveDykTableName(), null, null);
            db.setTransactionSuccessful();
        } catch (SQLiteException sqliteEx) {
            Log.w(TAG, "Error while cleaning DYK table in SQLite. Could be due to non-existence of table", sqliteEx);

            /* Heal Later */
            if (isNoTableException(sqliteEx)) {
                Log.w(TAG, "Table doesn't exist.");
                // Marking success after creating the table commits the creation; any other error
                // ends the transaction without success, and the delete is rolled back.
                onCreate(db);
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void pushDYKItems(final Map<String, List<DYKItem>> dykItemMap) {
        // A null or empty map writes nothing and never opens the database.
        if (dykItemMap != null && !dykItemMap.isEmpty()) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                pushDYKItemsToDB(db, dykItemMap); // Optimistic flow
            } catch (SQLiteException sqliteEx) {
                Log.w(TAG, "Error while pushing DYK Items to SQLite. Could be due to non-existence of table", sqliteEx);

                if (isNoTableException(sqliteEx)) {
                    /* Heal Now */
                    try {
                        // The retry runs inside the same open transaction; if it throws, the
                        // transaction ends unmarked and none of its writes are kept.
                        onCreate(db);
                        pushDYKItemsToDB(db, dykItemMap); // Retry
                    } catch (SQLException e) {
                        Log.e(TAG, "Error while pushing DYK Items to SQLite. *Not* due to non-existence of table.", e);
                    }
                }
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    private void pushDYKItemsToDB(SQLiteDatabase db, Map<String, List<DYKItem>> dykItemMap) throws SQLiteException {
        for (Map.Entry<String, List<DYKItem>> entry : dykItemMap.entrySet()) {
            String key = entry.getKey();
            List<DYKItem> dykList = entry.getValue();
            // Shuffles the caller's list in place, so the stored order is random and the lists in
            // the given map are reordered too.
            Collections.shuffle(dykList);
            String jsonObj = DYKUtils.convertDYKToJson(dykList);

            // A list that converts to empty JSON is skipped, which leaves any earlier row for that
            // key untouched.
            if (!TextUtils.isEmpty(jsonObj)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_KEY, key);
                contentValues.put(COLUMN_DYK_LIST, jsonObj);
                contentValues.put(COLUMN_LAST_UPDATED, System.currentTimeMillis() / 1000); // in seconds
                // replace removes any row with the same key before inserting, so each key keeps
                // exactly one row; it returns -1 on failure instead of throwing.
                long retval = db.replace(getEffectiveDykTableName(), null, contentValues); // @see android.database.sqlite.SQLiteDatabase.replace
                if (retval == -1) {
                    Log.w(TAG, "Failed while replacing row");
                }
            }
        }

        // Success is set only after every entry has been written; an exception thrown earlier
        // leaves the transaction to roll back in endTransaction.
        db.setTransactionSuccessful();
    }

    private boolean isNoTableException(final SQLiteException sqliteEx) {
        // Matches the text that SQLite puts in its error for a missing table.
        return sqliteEx.getMessage().contains("no such table");
    }

    private String getEffectiveDykTableName() {
        return getEffectiveDykTableName(dykTable);
    }

    /**
     * Escapes a table name
     */
    private String getEffectiveDykTableName(String table) {
        // Brackets quote the name as an SQLite identifier, which is needed because the "dyk-"
        // prefix contains a hyphen: "dyk-abc" becomes "[dyk-abc]".
        return "[" + table + "]";
    }

    /**
     * Drops the given DYK table.
     * @param table name of the table to drop
     */
    public void cleanDYKTable(String table) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // The table name is expected without brackets, in the form getAllDYKTables returns.
        String effectiveTableName = getEffectiveDykTableName(table);
        try {
            db.execSQL("DROP TABLE IF EXISTS " + effectiveTableName);
            db.setTransactionSuccessful();
        } catch (SQLiteException sqliteEx) {
            Log.w(TAG, "Error while cleaning DYK table " + effectiveTableName + " in SQLite. Could be due to non-existence of table", sqliteEx);

            /* Heal Later */
            if (isNoTableException(sqliteEx)) {
                Log.w(TAG, "Table doesn't exist.");
            }
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Get all the dyktables stored in the database.
     * @return full table name for each dyk table stored in database.
     */
    public Set<String> getAllDYKTables() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        Set<String> dykTableSet = new HashSet<>();

        try {
            // sqlite_master stores names without the brackets, so the prefix test against "dyk-"
            // matches them directly.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            if (cursor.moveToFirst()) {
                do {
                    String tableName = cursor.getString(0);

                    if (tableName.startsWith(DYK_TABLE_PREFIX)) {
                        dykTableSet.add(tableName);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException sqliteEx) {
            // On error, the names gathered so far are returned, which may be an empty set.
            Log.w(TAG, "Error while getting all tables in the DB:", sqliteEx);
        }  finally {
            if (cursor != null) {
                cursor.close();
            }

            db.close();
        }

        return dykTableSet;
    }
}
