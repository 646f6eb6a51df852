package com.amazon.csapp.metrics;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.amazon.csapp.utils.UtilitiesImpl;

public class SqliteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "CSMetricsDB";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "SQLiteHelperMainTable"; // Single Table in the case of raw logs

    /**
     * Static, so every helper instance in the process shares one handle. The first database opened
     * is reused until it is closed.
     */
    private static SQLiteDatabase database = null;

    /**
     * Specify the list of attributes that need to be inserted into the table
     */
    public enum KeyAttributes { // NO SPACES INCLUDING IN THE STRINGS
        // - Time stamp based on when the log was stamped.
        TIMESTAMP,

        // - Session ID - will indicate continuity
        SESSIONID,

        // - LogType is a string representation of the LogType we just tried to log.
        LOGTYPE,

        // - LogData attribute is basically what the developer would have put in displaying the phonetic
        //   info
        LOGDATA,

        // MetaData - optional entry for developers who have access to data or session specific info
        METADATA
    }

  ;


    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Open the database based on checking if the db is open. Can't be sure about overall accessibility
     * in a multi-threaded environment. Something to look into later.
     */
    public boolean verifyDatabaseInstance() {
        boolean status = false;
        // An open handle is reused. Otherwise opening it creates the table through onCreate on
        // first use.
        if (database != null && database.isOpen()) {
            status = true;
        } else {
            try {
                database = this.getWritableDatabase();
                status = true;
            } catch (Exception e) {
                Log.w(UtilitiesImpl.getTag(SqliteHelper.class),
                        "ERROR: Database cannot be opened for writing.");
            }
        }
        return status;
    }

    @Override
    public void close() {
        // Does nothing unless the shared handle is open. It closes the helper and then the shared
        // handle.
        if (database != null && database.isOpen()) {
            super.close();
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) Log.w(UtilitiesImpl.getTag(SqliteHelper.class),"CRITICAL ERROR: DB should not be NULL");
        else
        {// create the table with one TEXT column per key attribute
            // The result is "CREATE TABLE SQLiteHelperMainTable (TIMESTAMP TEXT,SESSIONID
            // TEXT,LOGTYPE TEXT,LOGDATA TEXT,METADATA TEXT)". The substring call drops the
            // trailing comma.
            String sqlInitCommand="CREATE TABLE " + TABLE_NAME + " (";
            for(KeyAttributes key : KeyAttributes.values()){
                sqlInitCommand = sqlInitCommand.concat(key.toString() + " " + "TEXT,");
            }
            // remove the last comma
            sqlInitCommand = sqlInitCommand.substring(0, sqlInitCommand.length() - 1);
            sqlInitCommand = sqlInitCommand.concat(")");
            db.execSQL(sqlInitCommand);

        }
    }

    /**
     * With the version fixed at 1 this never runs. A schema change needs a version bump and real
     * migration code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        // single database version, nothing to migrate
    }

    /**
     * Returns false when the database cannot be opened or the insert throws. Null arguments are
     * stored as SQL NULL.
     */
    public boolean onInsert(String timeStamp, String sessionID, String eventLogType,
                            String eventLog, String metaData)
    {
        boolean bStatus = false;

        if (verifyDatabaseInstance()) {

            ContentValues initialValuesMap = new ContentValues();

            initialValuesMap.clear(); // ensure the map is empty
            // Each column is filled by matching the enum constant, so a new constant needs its own
            // case or it is left out of the row.
            for(KeyAttributes key : KeyAttributes.values()){
                // Get the local variable associated with the keyattribute
                switch(key){
                    case TIMESTAMP:
                        initialValuesMap.put(key.toString(), timeStamp);
                        break;
                    case SESSIONID:
                        initialValuesMap.put(key.toString(), sessionID);
                        break;
                    case LOGTYPE:
                        initialValuesMap.put(key.toString(), eventLogType);
                        break;
                    case LOGDATA:
                        initialValuesMap.put(key.toString(), eventLog);
                        break;
                    case METADATA:
                        initialValuesMap.put(key.toString(), metaData);
                        break;
                    default:
                        break; // not catching everything.
                }
            }

            try{
                // insert the row into the database
                database.insertOrThrow(TABLE_NAME, null, initialValuesMap);
                bStatus = true;
            }catch (Exception ex){

                Log.w(UtilitiesImpl.getTag(SqliteHelper.class), "Error: unable to insert into database");
            }
        }
        return bStatus;
    }

}
