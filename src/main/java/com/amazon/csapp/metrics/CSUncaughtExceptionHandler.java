package com.amazon.csapp.metrics;

import android.os.Environment;
import android.util.Log;

import com.amazon.csapp.utils.UtilitiesImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This is the Uncaught Exception handler.
 *
 * This is enabled during the Metrics Manager instantiation.
 *
 * Upon crash, will attempt to report the stack trace through the metrics manager.
 * If that fails it will attempt to write to a text file as a back up logging measure.
 * That file is checked at next startup, a crash is reported and the file is deleted.
 * After the report it hands the crash on to the previous default handler.
 */
public class CSUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    //Place to backup the crash log
    private static final String FILENAME = "CsAppError.stacktrace";
	
	// Storage location, hold off until there is a better way to get this path...
	private  static final String DATAPATH = "/data/com.amazon.csapp/files";
	
	// Custom default handler
	private static final Thread.UncaughtExceptionHandler customDefaultExceptionHandler =
            Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Used twice: at construction to report a crash file left by an earlier run, and again when a
     * crash is being handled.
     */
    private MetricsManager csMetricsManager = null;
	
	public CSUncaughtExceptionHandler(MetricsManager newCSMetricsManager){
        csMetricsManager = newCSMetricsManager;
        // Runs on every construction, so a crash file from the last run is reported through the
        // manager passed in here. Deleting it afterwards keeps the next startup from reporting it
        // again.
        verifyCrashFile();
    }

	/**
	 * Reporting comes first and the previous handler is called last, whether or not reporting
	 * worked. The previous handler is the default at the time this class was first initialized,
	 * which is before it is installed as the default.
	 */
	public void uncaughtException(Thread paramThread, Throwable paramThrowable) {

        // attempt to report the throwable stack trace through the metrics manager
        String stackTrace = getStackTrace(paramThrowable);
        if(stackTrace != null){
            boolean isStored = false;
            try{
                // A true result also covers an entry skipped by the verbosity settings, so no file
                // is written in that case.
                isStored = attemptStoreIntoSqlite(stackTrace);
            }catch (Exception ex2){
                // just in case the metrics manager is not usable
            }

            // if still failing
            if(!isStored){
                // Reached only when reportLog returned false or threw.
                attemptStoreIntoFile(stackTrace);
            }
        }

		//Now call the default handler to finish execution normally
		customDefaultExceptionHandler.uncaughtException(paramThread, paramThrowable);
	}

    /**
     * Function extracts the stacktrace
     * @param ex throwable
     * @return stacktrace
     */
    private String getStackTrace(Throwable ex){
        String lsStack;
        //Store the crash report
        Writer lResult = new StringWriter();
        PrintWriter lPrintWriter = new PrintWriter(lResult);
        ex.printStackTrace(lPrintWriter);
        lsStack = lResult.toString();
        lPrintWriter.close();
        return lsStack;
    }

    /**
     * Report the stack trace through the metrics manager
     * @param stackTrace the crash stack trace
     * @return true if the report was handed off
     */
    private boolean attemptStoreIntoSqlite(String stackTrace){
        // The trace is wrapped as the value of a StackTrace key; reportLog trims this text before
        // storing it.
        String loggingString = "{'StackTrace':'" + stackTrace + "'}";
        return csMetricsManager.reportLog(MetricsManager.LogType.ERR_CRASH,
                loggingString, null);
    }

    /**
     * Write to a file under the pre-defined path above
     */
    private void attemptStoreIntoFile(String stackTrace){
        // reporting unsuccessful, write into a file instead.
        Log.w(UtilitiesImpl.getTag(CSUncaughtExceptionHandler.class),
                "ERROR: SQLite insertion failed. Attempting to store crash file!");
        try{
            writeToFile(stackTrace , FILENAME);
        }catch (Exception ex3){
            // dont know what else we can do to store the error :_(
            Log.w(UtilitiesImpl.getTag(CSUncaughtExceptionHandler.class),
                    "ERROR: Failed storing to text file!");
        }
    }

    /**
     * If the backup crash file from the last run exists, report a crash and delete the file.
     */
    private void verifyCrashFile(){
        // check if a crash report exists from the last run
        try{
            // This must point at the same place as DATAPATH, which is used when writing; otherwise
            // the file is never found.
            File eMailFile = new File(Environment.getDataDirectory()
                    + "/data/com.amazon.csapp/files", FILENAME);
            // Only the file's existence matters. Its contents are never read, and the report is a
            // fixed message.
            if(eMailFile.exists()){
                // we have something
                csMetricsManager.reportLog(MetricsManager.LogType.ERR_CRASH,
                        "Crash Detected Last startup!", null);
                eMailFile.delete();   // get rid of the old file
            }
        }catch (Exception ex4){
            // just flush the error
            Log.w(UtilitiesImpl.getTag(CSUncaughtExceptionHandler.class), "ERROR: " +
                    "Unable to verify crash file!");
        }
    }

	private void writeToFile(String currentStacktrace, String filename) {
	    try{
            String path = Environment.getDataDirectory()
                    + DATAPATH;
            File eMailFile = new File(path, filename);
            BufferedWriter bos = null;
            try {
                // FileWriter without append replaces any earlier file, so only the latest trace is
                // kept.
                bos = new BufferedWriter(new FileWriter(eMailFile));
                bos.write(currentStacktrace);
                bos.close();
            }
            catch (Exception lException1) {
                Log.w(UtilitiesImpl.getTag(CSUncaughtExceptionHandler.class), "ERROR: Unable to write to file!");
            }
            finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception lException2) {
                        // nothing more can be done here
                    }
                }
            }
        }catch (Exception ex5){
            // getting full stacktrace is iffy, just get a message
            Log.w(UtilitiesImpl.getTag(CSUncaughtExceptionHandler.class), "ERROR: Unable to open file path");
        }
    }
}
