/*
 * Records uncaught exceptions. The stack trace is rendered to a string, written to a crash file
 * under the device data directory, and reported as an APP_CRASH event through a weakly held
 * MetricEventManager. The exception is then handed to the handler that was default when this class
 * was initialized. On construction, a crash file left by an earlier run is logged and deleted, so
 * the file existing means a crash happened since the last handler was built.
 */
package com.amazon.csapp.acos.metrics;

import android.os.Environment;
import android.util.Log;

import com.amazon.csapp.core.utils.LogUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;

/**
 * Custom exception handler for CS app only
 */
public class CSUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The crash file's name, placed in the directory built from Environment.getDataDirectory()
     * plus DATAPATH; verifyCrashFile and writeToFile both build the same path from these two
     * constants.
     */
    private static final String FILENAME = "CsAppError.stacktrace";
    private static final String DATAPATH = "/data/com.amazon.csapp/files";
    /**
     * Held weakly so the handler does not keep the manager alive; when the manager has been
     * collected, the crash is still written to file but no metric is recorded.
     */
    private final WeakReference<MetricEventManager> metricEventManager;
    private static final String TAG = LogUtilities.getTag(CSUncaughtExceptionHandler.class);
    /**
     * Read once, when the class is initialized. In MetricEventManagerImpl that happens while
     * constructing this handler, before it is installed, so this holds the previous default
     * handler.
     */
    private static final Thread.UncaughtExceptionHandler customDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    public CSUncaughtExceptionHandler(MetricEventManager metricEventManager) {
        this.metricEventManager = new WeakReference<> (metricEventManager);
        // Runs on every construction, even when the caller does not go on to install this
        // instance.
        verifyCrashFile();
    }

    /**
     * Stores the crash report, records it as a metric and passes the
     * exception on to the previous default handler.
     *
     * @param thread the thread that terminated
     * @param throwable An exception to be logged
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String stackTrace = getStackTrace(throwable);
        if(stackTrace != null) {
            storeIntoFile(stackTrace);
            if(metricEventManager.get() != null) {
                metricEventManager.get().recordAppEvent(MetricEventManager.CSAppEvent.APP_CRASH, stackTrace);
            }
        }
        // Passing the exception on keeps the platform's normal crash behaviour after the report is
        // stored.
        customDefaultExceptionHandler.uncaughtException(thread, throwable);
    }

    private String getStackTrace(Throwable t){
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // The PrintWriter buffers into the StringWriter, so the text is read before closing.
        t.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        return stacktrace;
    }

    private void storeIntoFile(String stackTraceString) {
        /**
         * Store the stacktrace into a text file
         */
        try {
            // Any exception from writing is caught and logged, so a storage failure cannot stop
            // the report from reaching the metric and the previous handler.
            writeToFile(stackTraceString, FILENAME);
        } catch (Exception e){
            Log.w(TAG,"Failed storing to text file!");
        }
    }

    private void verifyCrashFile() {
        try {
            File crashFile = new File(Environment.getDataDirectory() + DATAPATH, FILENAME);

            if (crashFile.exists()){
                Log.w(TAG,"Crash Detected Last startup!");
                crashFile.delete();
            }
        } catch (Exception e){
            Log.w(TAG, "Unable to verify crash file!");
        }
    }

    private void writeToFile(String data, String fileName) {
        File crashFile = new File(Environment.getDataDirectory() + DATAPATH, fileName);
        BufferedWriter buf = null;
        try {
            // FileWriter truncates any existing file, so only the latest crash trace is kept.
            buf = new BufferedWriter(new FileWriter(crashFile));
            buf.write(data);
        } catch (IOException e) {
            Log.w(TAG, "Unable to write crash file!");
        } finally {
            if(buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    Log.w(TAG, "Unable to close crash file");
                }
            }
        }
    }
}
