package com.amazon.dcp.metrics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.dcp.framework.BoundServiceCaller;
import com.amazon.dcp.framework.BroadcastIntentFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uncaught exception handler that saves a report of a crash to a local file. A report left
 * by a previous run is sent to the metrics service when crash detection is set up again.
 *
 * Call {@link #setUpCrashDetection(android.content.Context, String)} to set up crash detection.
 * Use {@link #reportCrash(Throwable)} to save a report for an exception caught elsewhere.
 */
public final class CrashDetectionHelper implements Thread.UncaughtExceptionHandler {
    static final String INTENT_ACTION_INCREMENT_ACTIVITY_COUNTER = "com.amazon.dcp.metrics.action.ACTIVITY_COUNTER";
    static final String INTENT_EXTRA_ACTIVITY_COUNTER_PACKAGE = "com.amazon.dcp.metrics.ACTIVITY_COUNTER_PACKAGE";
    /**
     * This matches fully qualified names ending in Exception or Error, and "at ...(...)" frame
     * lines. Exception messages are not matched, so crashes that differ only in message text get
     * the same crash ID.
     */
    private static final String REGEX_STACK_TRACE_DATA = "([a-zA-Z0-9_.]+(Exception|Error))|(at\\s.*\\(.*\\))";
    private static final String TAG = CrashDetectionHelper.class.getName();

    private static final boolean LOG_CONTENTS = false;
    private static final String CRASH_ID = "crashId";
    private static final String CRASH_TIME = "crashTime";
    private static final String PACKAGE_NAME = "packageName";
    private static final String PACKAGE_FILE_PATH = "packageFilePath";
    private static final String PACKAGE_VERSION_CODE = "packageVersionCode";
    private static final String PACKAGE_VERSION_NAME = "packageVersionName";
    private static final String ANDROID_BUILD_VERSION = "androidBuildVersion";
    private static final String STACK_TRACE = "stackTrace";
    private static final String STACK_TRACE_EXTENDED = "stackTraceExtended";
    private static final String THREAD_DUMP = "threadDump";
    private static final String CRASH_LOG_FILENAME = "crashlog.amzcl";


    /**
     * Single threaded executor that sends crash reports one at a time.
     */
    private static final ExecutorService SINGLE_THREADED_EXECUTOR = Executors.newSingleThreadExecutor();

    private final String mDomain;
    private final Context mContext;
    private Thread.UncaughtExceptionHandler mPreviousHandler;

    private CrashDetectionHelper(final Context context, final String domain) {
        mDomain = domain;
        // The application context is preferred so that a handler installed for the whole process
        // does not hold on to an Activity. The given context is used when none is available.
        if (context.getApplicationContext() != null)
            mContext = context.getApplicationContext();
        else
            mContext = context;
    }

    /**
     * Sets up crash detection on the default domain, which is the package name.
     *
     * @see #setUpCrashDetection(android.content.Context, String)
     */
    public static CrashDetectionHelper setUpCrashDetection(final Context context)
    {
        return setUpCrashDetection(context, context.getPackageName());
    }

    /**
     * Sets up crash detection (if it hasn't been set up before) as the default
     * uncaught exception handler, and sends a crash report left by a previous run.
     *
     * {@link #mPreviousHandler} holds the default uncaught exception handler
     * that was in place before.
     *
     * @param context The context to get the appropriate application context from.
     * @param domain The domain the crash reports are sent for.
     *
     * @return The crash detection helper in place, or null if the context is null.
     */
    public static CrashDetectionHelper setUpCrashDetection(final Context context, final String domain) {
        CrashDetectionHelper crashDetectionHelper;
        if (context == null) {
            Log.e(TAG, "Could not set up crash detection, context is null");
            crashDetectionHelper = null;
        } else {
            // Repeated set-up returns the installed helper unchanged, ignoring the new context and
            // domain, and does not send a report again.
            if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashDetectionHelper) {
                Log.i(TAG, "Crash detector already set up.");
                crashDetectionHelper = (CrashDetectionHelper) Thread.getDefaultUncaughtExceptionHandler();
            } else {
                Log.i(TAG, "Setting up crash detector.");
                crashDetectionHelper = new CrashDetectionHelper(context, domain);
                // The handler is captured before installing this one so that uncaughtException can
                // chain to it. It may be null.
                crashDetectionHelper.mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(crashDetectionHelper);

                // A report left by a previous run is sent only when the helper is first installed
                // in this process.
                if (crashDetectionHelper.sendReportIfNeeded()) {
                    Log.i(TAG, "Crash detected from previous execution, sending report...");
                }
            }
        }
        return crashDetectionHelper;
    }

    /**
     * Sends an intent broadcast asking to increment the activity counter for the package.
     *
     * @param context The context to send the broadcast with.
     * @param sourcePackage The source package to increment the counter for.
     */
    public static void incrementActivityCounter(final Context context, final String sourcePackage) {
        Intent intent = BroadcastIntentFactory.createIntent(INTENT_ACTION_INCREMENT_ACTIVITY_COUNTER);
        intent.putExtra(INTENT_EXTRA_ACTIVITY_COUNTER_PACKAGE, sourcePackage);
        // Only receivers holding the metrics permission get this broadcast.
        context.sendBroadcast(intent, "com.amazon.dcp.metrics.permission.METRICS_PERMISSION");
    }

    /**
     * Saves a crash report to a file for the specified exception, for crashes caught
     * outside of the crash detection helper.
     *
     * @param exception The exception that caused the crash.
     * @throws UnsupportedOperationException if crash detection has not been set up.
     */
    public static void reportCrash(final Throwable exception)
    {
        // This works only while a helper is the default handler. Otherwise it throws with the
        // given exception as the cause, and nothing is saved.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashDetectionHelper))
        {
            throw new UnsupportedOperationException("Crash detection helper was not set up", exception);
        }
        else
        {
            CrashDetectionHelper crashDetectionHelper = (CrashDetectionHelper) Thread.getDefaultUncaughtExceptionHandler();
            crashDetectionHelper.saveCrash(exception);
        }
    }

    /**
     * Tear down crash detection, restoring the default uncaught exception handler
     * that was in place before it was set up.
     */
    public final void tearDownCrashDetection() {
        // This checks only that some helper is installed, not that it is this instance, and
        // restores this instance's previous handler.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashDetectionHelper)
        {
            Log.i(TAG, "Tearing down crash detector.");
            Thread.setDefaultUncaughtExceptionHandler(mPreviousHandler);
        } else {
            Log.i(TAG, "Crash detector already torn down.");
        }
    }

    /**
     * Saves the crash, then passes the exception on to the previous handler.
     *
     * @param thread The thread on which the exception occurred.
     * @param exception The exception that caused the crash.
     */
    @Override
    public final void uncaughtException(final Thread thread, final Throwable exception)
    {
        // Saving comes first because the previous handler may end the process. saveCrash catches
        // Exceptions, so a failed save still reaches the chain.
        saveCrash(exception);
        if (mPreviousHandler != null)
            mPreviousHandler.uncaughtException(thread, exception);
    }

    private void saveCrash(final Throwable ex)
    {
        Log.v(TAG, "=========================");
        Log.v(TAG, "CRASH HAS OCCURRED");
        Log.v(TAG, "Exception: " + ex.getMessage());
        Log.v(TAG, "Collecting details and saving to disk");
        Log.v(TAG, "=========================");

        try
        {
            final HashMap<String, String> map = collectCrashDetails(ex);
            final String report = getFormattedReport(map);
            saveToFile(report);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Could not handle uncaught exception", e);
        }
    }

    /**
     * Gather all the metadata about the process that crashed.
     *
     * @param ex Throwable causing the error
     * @return Map of data gathered from the application and the environment that the code crashed on.
     */
    private HashMap<String, String> collectCrashDetails(Throwable ex)
    {
        // Each collector catches its own exceptions, so a failing part only leaves its keys out of
        // the report.
        final HashMap<String, String> report = new HashMap<String, String>();
        collectCrashTime(report);
        collectPackageDetails(report);
        collectDeviceDetails(report);
        collectStackTrace(ex, report);
        collectThreadDump(report);
        // This must run last among the collectors, because it reads PACKAGE_NAME and STACK_TRACE
        // from the map. Run earlier, it would hash the text "null" instead.
        collectCrashID(report);

        return report;
    }

    /**
     * Populates report with time data for the crash.
     */
    private void collectCrashTime(final HashMap<String, String> report)
    {
        try
        {
            final Date now = new Date();
            report.put(CRASH_TIME, now.toString());
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error while capturing time details", e);
        }
    }

    /**
     * Populates report with application(package) specific details for the crash.
     */
    private void collectPackageDetails(HashMap<String, String> report)
    {
        try
        {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            report.put(PACKAGE_FILE_PATH, mContext.getFilesDir().getAbsolutePath());
            report.put(PACKAGE_NAME, info.packageName);
            report.put(PACKAGE_VERSION_CODE, Integer.toString(info.versionCode));
            // versionName may be null. HashMap accepts that, and the report prints "null".
            report.put(PACKAGE_VERSION_NAME, info.versionName);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error while capturing package details", e);
        }
    }

    /**
     * Populates report with device specific details for the crash.
     */
    private void collectDeviceDetails(HashMap<String, String> report)
    {
        try
        {
            DeviceDetailsCollector.collect(mContext, report);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Error while capturing device details", ex);
        }
    }

    /**
     * Collect Stack trace report for the exception.
     */
    private void collectStackTrace(Throwable ex, HashMap<String, String> report)
    {

        try
        {
            StringBuilder stackTraceAllCauses = new StringBuilder();

            //Cause 1
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            stackTraceAllCauses.append(writer.toString());
            // STACK_TRACE holds only the top throwable's printout, which already includes the
            // short "Caused by" sections. STACK_TRACE_EXTENDED adds every cause again, printed in
            // full.
            report.put(STACK_TRACE, stackTraceAllCauses.toString());

            //Deeper causes
            Throwable cause = ex.getCause();
            while (cause != null)
            {
                // A fresh writer is used for each cause, so each append adds only that cause's
                // trace.
                printWriter.close();
                writer.close();
                writer = new StringWriter();
                printWriter = new PrintWriter(writer);
                stackTraceAllCauses.append("\nFull stack trace of next cause...\n");
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
                stackTraceAllCauses.append(writer.toString());
            }
            printWriter.close();
            writer.close();
            report.put(STACK_TRACE_EXTENDED, stackTraceAllCauses.toString());
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error while capturing stack trace", e);
        }
    }

    /**
     * Populates report with the state and stack of every live thread.
     */
    private void collectThreadDump(HashMap<String, String> report)
    {
        try
        {
            StringBuilder dump = new StringBuilder();
            // The dump includes the crashing thread itself. Threads started during iteration are
            // not included.
            Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
            Set<Map.Entry<Thread, StackTraceElement[]>> testThread = threads.entrySet();

            for (Map.Entry<Thread, StackTraceElement[]> entry : testThread)
            {

                Thread t = entry.getKey();
                StackTraceElement[] elements = entry.getValue();

                dump.append("\n\tThread : " + t.getId());
                if (t.getName() != null && !t.getName().isEmpty())
                {
                    dump.append("/" + t.getName());
                }
                dump.append("\n");

                dump.append("\tisAlive : " + t.isAlive() + "\n");
                dump.append("\tisInterrupted : " + t.isInterrupted() + "\n");
                dump.append("\tisDaemon : " + t.isDaemon() + "\n");

                for (int i = 0; i < elements.length; i++)
                {
                    dump.append("\t\tat " + elements[i] + "\n");
                }
            }
            report.put(THREAD_DUMP, dump.toString());
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error while capturing thread dump", e);
        }
    }

    /**
     * Gather details about the crash to generate an unique ID for it
     * This will be required to group together similar crashes.
     *
     * @param report Map of data gathered from the application and the environment that the code crashed on.
     */
    private static void collectCrashID(final HashMap<String, String> report)
    {
        try
        {
            final StringBuilder identifierString = new StringBuilder();
            // If package details failed, the identifier starts with "null", so such crashes still
            // group together by stack.
            identifierString.append(report.get(PACKAGE_NAME));

            final Pattern pattern = Pattern.compile(REGEX_STACK_TRACE_DATA);
            final String incidentStackTrace = report.get(STACK_TRACE);

            // Without a stack trace the ID depends on the package name alone, so every such crash
            // in one package gets the same ID.
            if (incidentStackTrace != null)
            {
                final Matcher matcher = pattern.matcher(incidentStackTrace);
                while (matcher.find())
                {
                    identifierString.append(matcher.group());
                }
            }


            // If the algorithm or charset is unavailable, the exception is caught and the report
            // has no crashId.
            final MessageDigest digest = MessageDigest.getInstance("SHA1");
            final byte[] bytes = identifierString.toString().getBytes("UTF-8");
            digest.update(bytes);
            final byte messageDigest[] = digest.digest();

            // The digest is read as a signed number. abs() drops the sign, and hex output drops
            // leading zeros, so the ID is at most 40 hex digits and may be shorter.
            final BigInteger number = new BigInteger(messageDigest);
            report.put(CRASH_ID, number.abs().toString(16));
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error while capturing crashId", e);
        }
    }

    /**
     * Format the crash report for the ease of human readability.
     */
    private String getFormattedReport(final Map<String, String> report)
    {
        final StringBuilder fileContents = new StringBuilder();

        //Header information
        fileContents.append("=== Crash Report ===\n\n");
        // A key missing from the map prints as "null" rather than failing.
        fileContents.append("Crash ID: " + report.get(CRASH_ID)).append("\n");
        fileContents.append("Crash Time: " + report.get(CRASH_TIME)).append("\n");
        fileContents.append("Package Name: " + report.get(PACKAGE_NAME)).append("\n");
        fileContents.append("Package Version: " + report.get(PACKAGE_VERSION_NAME)).append("\n");
        fileContents.append("Android Build Version: " + report.get(ANDROID_BUILD_VERSION)).append("\n");
        fileContents.append("Stack Trace: " + report.get(STACK_TRACE)).append("\n");

        //All details, sorted by key
        fileContents.append("=== Complete details ===\n\n");

        List<String> keys = new ArrayList<String>(report.keySet());
        // Sorting gives a stable order across reports. The header fields appear again in this
        // section.
        Collections.sort(keys);
        for(String key : keys)
        {
            fileContents.append(String.format("%s : %s\n", key, report.get(key)));
        }

        return fileContents.toString();
    }

    /**
     * Writes the crash report to a file.
     *
     * @param report the formatted crash report
     */
    private void saveToFile(final String report)
    {
        // An empty report leaves any earlier crash file in place.
        if (report == null || report.length() == 0)
        {
            return;
        }

        try
        {
            Log.i(TAG, "Saving to file: " + mContext.getFileStreamPath(CRASH_LOG_FILENAME).getAbsolutePath());

            // Open in private mode, it's a private report.
            synchronized (CrashDetectionHelper.class)
            {
                // The class-wide lock serializes writes from concurrent crashes across helper
                // instances. MODE_PRIVATE truncates the file, so only the most recent crash is
                // kept.
                FileOutputStream fos = mContext.openFileOutput(CRASH_LOG_FILENAME, Context.MODE_PRIVATE);
                try
                {
                    // This uses the platform default charset.
                    fos.write(report.getBytes());
                }
                finally
                {
                    fos.close();
                }
            }
        }
        catch (FileNotFoundException e)
        {
            Log.e(TAG, "Could not save crash report to file", e);
        }
        catch (IOException e)
        {
            Log.e(TAG, "Could not save crash report to file", e);
        }
    }

    /**
     * Determine existence of crashlog.amzcl
     *
     */
    public final boolean hasCrashReport()
    {
        // This returns true for a file left by an earlier run that has not been sent or deleted
        // yet.
        return mContext.getFileStreamPath(CRASH_LOG_FILENAME).exists();
    }

    /**
     * Delete crashlog.amzcl file
     *
     */
    final boolean deleteCrashReport()
    {
        // This returns false when the file does not exist, as well as when deletion fails.
        return mContext.deleteFile(CRASH_LOG_FILENAME);
    }

    /**
     * Send any crash report that has previously been written to file.
     *
     * @return True if a crash report was found and a send was attempted, false otherwise
     */
    private boolean sendReportIfNeeded()
    {
        final File crashFile = mContext.getFileStreamPath(CRASH_LOG_FILENAME);
        // The result is true whenever a send was started, even if it later fails or the file
        // cannot be opened.
        if (crashFile.exists())
        {
            try
            {
                final MetricsServiceIntentFactory serviceIntentFactory = MetricsServiceIntentFactory.findMetricsService(mContext);
                if (serviceIntentFactory == null)
                {
                    // With no metrics service the report is deleted rather than kept for a later
                    // run.
                    Log.i(TAG, "No Amazon Central Service to send crash reports to. Aborting crash report.");
                    if (!deleteCrashReport())
                    {
                        Log.e(TAG, "Couldn't delete old crash log " + CRASH_LOG_FILENAME);
                    }
                    return false;
                }
                else
                {
                    // The descriptor is opened before binding, so the service reads the file as it
                    // was at set-up time.
                    final ParcelFileDescriptor pfd = ParcelFileDescriptor.open(crashFile, ParcelFileDescriptor.MODE_READ_ONLY);
                    final boolean bound = new BoundServiceCaller(mContext, serviceIntentFactory.buildIntent(), Context.BIND_AUTO_CREATE)
                    {
                        @Override
                        protected void useService(final IBinder service) throws RemoteException
                        {
                            // Sends go through the single-thread executor, so reports are sent one
                            // at a time and the binder call runs off the thread that calls
                            // useService.
                            SINGLE_THREADED_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try
                                    {
                                        sendCrash(service);
                                    }
                                    catch (RemoteException e)
                                    {
                                        Log.e(TAG, "Sending crash failed: " + e.getMessage());
                                    }
                                }
                            });
                        }

                        private void sendCrash(final IBinder service) throws RemoteException
                        {
                            Log.d(TAG, "Bound to service, sending crash report...");
                            final IMetricsService metricsService = IMetricsService.Stub.asInterface(service);
                            // The local file is deleted only when the service confirms. A false
                            // result keeps it for the next set-up.
                            try
                            {
                                if (metricsService.sendCrashReport(pfd, mDomain))
                                {
                                    Log.d(TAG, "Crash report send successfully, deleting local file...");
                                    if (!deleteCrashReport())
                                    {
                                        Log.e(TAG, "Couldn't delete old crash log " + CRASH_LOG_FILENAME);
                                    }
                                } else {
                                    Log.d(TAG, "Crash report failed to send, keeping local file...");
                                }
                            }
                            finally
                            {
                                try
                                {
                                    pfd.close();
                                }
                                catch (IOException e)
                                {
                                    Log.e(TAG, "Could not close crash log " + CRASH_LOG_FILENAME, e);
                                }
                                unbind();
                            }
                        }
                    }.call();
                    if (!bound)
                    {
                        pfd.close();
                    }
                }
            } catch( IOException e ) {
                // Failing to open the file still counts as an attempted send, and the file is
                // kept.
                Log.e(TAG, "Could not send crash report", e);
            }
            return true;
        }
        return false;
    }
}
