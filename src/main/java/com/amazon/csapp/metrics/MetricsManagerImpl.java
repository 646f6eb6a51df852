package com.amazon.csapp.metrics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.amazon.csapp.connectivity.ConnectivityChecker;
import com.amazon.csapp.utils.UtilitiesImpl;
import com.amazon.dcp.metrics.CentralDeviceMetricsCollector;
import com.amazon.dcp.metrics.MetricIdentifier;
import com.amazon.dcp.metrics.MetricsCollector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds each log entry (message, per-type state, session ID, timestamp) and hands it to the
 * message handler. Counters go to the device metrics collector instead.
 */
public class MetricsManagerImpl implements MetricsManager{

    // --- TAG --- //
    private static final String TAG =
            UtilitiesImpl.getTag(MetricsManager.class);

	// Static class variables
	private final MetricsCollector collector;	// amazon metricscollector
	private final String domain;				// metric domain
    private final MetricsMessageHandler metricsMessageHandler;
    private final SimpleDateFormat dateFormat;

    // every time an instance of the app is opened, we create a new session
    // when uploading, the session ID and the counter combo should be unique
    private int currentSessionCounter;
    /**
     * Stays 0 until the first TECH_START, so earlier session IDs begin with "0-".
     */
    private long currentSessionTime;    // timestamp when the session had started, used for Session ID
    private final int UPLOAD_DAYS_INTERVAL = 2;     // upload interval in days

    // Current wireless connection to change state
    private boolean currentWirelessConnection;

    // Internet Connection Checker
    private final ConnectivityChecker connCheckerInstance;
    private Context contextInstance; // needed to send as meta-data


    /**
     * Default constructor. Installs the crash handler, which checks for a crash file from the
     * last run.
     */
    public MetricsManagerImpl(MetricsMessageHandler metricsMessageHandler, Context appContext,
                              ConnectivityChecker connCheckerInstance){
        this.collector  = new CentralDeviceMetricsCollector(appContext);
        this.metricsMessageHandler = metricsMessageHandler;
        this.domain = "Otter";
        this.currentSessionTime = 0;

        this.connCheckerInstance = connCheckerInstance;
        this.contextInstance = appContext;
        
        // Because the flags are held on the enum constants, this also resets them for any other
        // manager instance.
        for(LogType logType: LogType.values())
        {
            logType.setAccessedState(false);
        }
        // With VERBOSE on, none of the OMIT_* checks in reportLog run.
        VerbosityLevel.VERBOSE.setEnabled(true);    // verbose by default change after doing testing

        // for pure metrics
        this.currentWirelessConnection = connCheckerInstance.isConnectionEnabled();

        // initialize dateformat
        this.dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        // Timestamps are 15-character UTC strings with no zone suffix.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // set the default Uncaughtexception handler
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Constructing the handler immediately calls reportLog on this object, so every field must
        // be set before this line.
        CSUncaughtExceptionHandler customExceptionhandler = new CSUncaughtExceptionHandler(this);
        // setting the CustomExceptionHandler as the DEFAULT EXCEPTION handler
        if(defaultHandler.getClass() != customExceptionhandler.getClass()) {
            // Installs only when the current default is not already a handler of this class. This
            // keeps a second manager from chaining one crash handler onto another.
            Thread.setDefaultUncaughtExceptionHandler(customExceptionhandler);
        }
    }

    /**
     * Main interface to logging events. Both pure and metrics have been merged together.
     *
     * @param typeOfLog From the enum LogType, specifies what kind of LogType is being logged
     * @param logText   String of what should be logged
     * @param metaData  JSON MetaData from the calling side
     *
     * @return true if the log was handed off or skipped by the verbosity settings
     */
    public boolean reportLog(LogType typeOfLog, String logText, JSONObject metaData){
        // requirements state, we must provide a LOGTYPE with LOGDATA to propagate...
        // otherwise probably an error...
        boolean returnStatus=false;
        // A null type returns false and queues nothing.
        if(typeOfLog != null)
        {
            // first determine if we want to report this
            JSONObject processedLogTypeData = new JSONObject();
            // processLogTypeState runs before the verbosity checks. Its side effects (session
            // reset on TECH_START, the stored WiFi state) happen even for entries that are later
            // dropped.
            try{
                // pull out the state data
                JSONObject stateData = processLogTypeState(typeOfLog);

                // prepare the JSON data for insertion
                if(logText != null && !logText.trim().isEmpty()){
                    //TODO: might have to decode into JSON vs creating JSON obj at the front??
                    processedLogTypeData.put("Msg", logText.trim());
                }
                // add the state data
                if(stateData != null && stateData.length() > 0){
                    // check that we got something back
                    processedLogTypeData.put("subMsg", stateData);
                }

            }catch (Exception ex1){
                // Reports a bare ERR_METRICS entry and returns false for the original log.
                this.reportLog(LogType.ERR_METRICS, null, null); // log previous error
                // just return write now, don't runtime exception because this would
                // be called by the interface every time
                return returnStatus;
            }
            // Returns before the counter is bumped, so a forced skip uses no session number.
            if(typeOfLog.getforceNoInsert()){
                return returnStatus;
            }
            // now start processing the data and get ready to report it

            String uniqueSessionID;
            String timeStamp;
            synchronized (this) {
                // bump up the session counter
                this.currentSessionCounter++;

                // With a session time of 1700000000000 and a counter of 7 this gives
                // "1700000000000-007". Past 999 the field just widens. The counter is bumped before
                // the verbosity checks, so dropped entries leave gaps.
                uniqueSessionID =String.format(Locale.US, "%d-%03d", this.currentSessionTime, this.currentSessionCounter);
                timeStamp = dateFormat.format(new Date());
            }

            // verbosity checks
            if(!VerbosityLevel.VERBOSE.getEnabled()){
                if(VerbosityLevel.OMIT_TS.getEnabled()){
                    timeStamp=null;
                }
                // Dropped entries return true. Callers treat the skip as success, so the crash
                // handler writes no backup file while errors are omitted.
                if(VerbosityLevel.OMIT_ERRORTYPES.getEnabled() &&
                        (typeOfLog == LogType.ERR_WEBV || typeOfLog == LogType.ERR_WIFI_FAILDLG
                                || typeOfLog == LogType.ERR_METRICS || typeOfLog == LogType.ERR_CRASH)){
                    return true; // do not insert
                }
                // if we are to prune metadata, then just get metadata to null
                // this saves the need to internally check later...
                metaData=VerbosityLevel.OMIT_METADATA.getEnabled()?null:metaData;

                if(VerbosityLevel.OMIT_BACKEVENTS.getEnabled() &&
                    typeOfLog == LogType.EVENT_BACK) {return true; /*do not insert */}

                if(VerbosityLevel.OMIT_EVENTS.getEnabled() &&
                    (typeOfLog==LogType.EVENT_WEBV ||
                     typeOfLog==LogType.EVENT_DEVICE ||
                     typeOfLog==LogType.EVENT_BACK)) {return true; /*ignore inserting */}

                if(VerbosityLevel.OMIT_DYNAMIC_CONTENTSTREAM.getEnabled() &&
                    typeOfLog==LogType.CONTENT_WEBV_DYN) {return true; /* ignore inserting*/}
            }

            returnStatus = reportLoginsert(timeStamp, uniqueSessionID, typeOfLog, processedLogTypeData, metaData);
        }
        return returnStatus;
    }


    /**
     * Thread-safe hand-off of the log to the message handler
     *
     * @param timeStamp
     * @param sessionID
     * @param event
     * @param eventData
     * @param metaData
     * @return true if the message was queued
     */
    private synchronized boolean reportLoginsert(String timeStamp, String sessionID, LogType event, JSONObject eventData,
                     JSONObject metaData){
        // first parse the metadata
        String strMetaData="";
        String strEventData="";
        // Convert JSON Obj to String Objects
        if(metaData != null){
            if(metaData.length() != 0){
                strMetaData = metaData.toString();
            }
        }
        if(eventData != null){
            if(eventData.length() != 0){
                strEventData = eventData.toString();
            }
        }

        // null values are sent as empty strings
        timeStamp=(timeStamp==null)?"":timeStamp;
        sessionID=(sessionID==null)?"":sessionID;

        return this.metricsMessageHandler.queueMessage(timeStamp, sessionID, event.toString(),
                strEventData, strMetaData);
    }

    /**
     * Report a counter with the MetricsCollector. Report with Level and ID for the moment.
     *
     * @param level
     * @param id
     * @param description
     */
    public void incrementCounter(Level level, String id, String description) {
        try {
            // Any RuntimeException from building or counting the identifier is logged and the
            // count is lost.
            MetricIdentifier metricIdentifier =
                    new MetricIdentifier(mapMetricsLevel(level), this.domain, id, description);
            // Increment metricsidentifier counter by one.
            this.collector.incrementMetricCounter(metricIdentifier);
        } catch (RuntimeException e) {
            //TODO log into an offline DB?
            Log.w(TAG, "Exception encountered while trying to report metrics");
        }
    }


    /**
     * Generically process the LogType to determine what information we should log
     * @param type the LogType
     * @return JSON Object that would be appended to the state to log
     *         Null if building the JSON failed
     */
    public JSONObject processLogTypeState(LogType type){
        JSONObject logTypeData = new JSONObject();

        try {
            //---- PROCESS THE LOG TYPE ----//
            type.setforceNoInsert(false);   // ensure we attempt to insert the state...
            switch (type) {
                case TECH_START:
                    // TECH Started - Get the AppStack and WF status
                    logTypeData.put("AppStack", this.getPreviousTask(true));
                    logTypeData.put("WF", this.currentWirelessConnection);
                    // tech started --> reset the session prefix
                    this.currentSessionTime = Calendar.getInstance().getTimeInMillis();
                    this.currentSessionCounter = 0;
                    break;
                case TECH_RESUME:
                    // TECH Resume  - get device app info
                    logTypeData.put("Config", this.getDeviceApplicationInfo());
                    break;
                case TECH_STOP:
                    // TECH Stop - get the AppStack
                    logTypeData.put("AppStack", this.getPreviousTask(false));
                    // TODO: send off all outstanding records
                    break;
                case TECH_DESTROY:
                    // TECH Destroy - get the AppStack
                    logTypeData.put("AppStack", this.getPreviousTask(false));
                    break;
                default:
                    // nothing yet.
                    break;
            }
            // has Wifi State Changed?
            if(this.currentWirelessConnection != this.connCheckerInstance.isConnectionEnabled()){
                // The stored state is updated, so each change is reported with only one entry.
                this.currentWirelessConnection = this.connCheckerInstance.isConnectionEnabled();
                logTypeData.put("WF_Chng", this.currentWirelessConnection);
            }
        }catch (JSONException ex){
            // oops -- couldn't build the JSON -- warn and return null
            Log.w(UtilitiesImpl.getTag(CSUncaughtExceptionHandler.class),
                    "Warning: JSON Error");
            logTypeData = null;
        }
        return logTypeData;
    }

    /**
     * Get the information about the device and APK version
     *
     * @return JSONObject of the Device and App Version.
     */
    private JSONObject getDeviceApplicationInfo(){
        // and lets get the version code and name
        JSONObject deviceAppInfo = new JSONObject();
        try{
            // Without a context, the result holds an ERROR entry instead of the version fields.
            if(this.contextInstance != null) {
                PackageInfo pinfo = this.contextInstance.getPackageManager()
                                    .getPackageInfo(this.contextInstance.getPackageName(),0);
                deviceAppInfo.put("App_OSVer",Build.VERSION.SDK_INT);
                deviceAppInfo.put("App_VC",pinfo.versionCode);
                deviceAppInfo.put("App_VN",pinfo.versionName);
                deviceAppInfo.put("App_PN",pinfo.packageName);
            }else{
                deviceAppInfo.put("ERROR", "Null Context");
            }
        }catch (Exception ex){
            // error getting pinfo.
            // just add a warning of some kind
            Log.w(UtilitiesImpl.getTag(CSUncaughtExceptionHandler.class),
                    "Warning: Error grabbing device application info");
            // On failure this returns null, and putting a null value leaves the Config key out.
            deviceAppInfo = null;
        }
        return deviceAppInfo;
    }

    /**
     * Helper function to get the most recent app in the task stack
     *
     * @return JSONObject of the app found in the stack
     */
    private JSONObject getPreviousTask(boolean skipFirst){
        // get the component name of the previous listed task - i.e. this would give us an idea if
        // you clicked from a notification ....
        JSONObject jsonAppStack = VerbosityLevel.OMIT_APPSTK.getEnabled() ? null : new JSONObject();
        try{
            if(!VerbosityLevel.OMIT_APPSTK.getEnabled()){
                if(this.contextInstance != null){
                    final ActivityManager activityManager = (ActivityManager)this.contextInstance.
                            getSystemService(Context.ACTIVITY_SERVICE);
                    // Get us a list of the top 10 tasks, we're only going to get the most recent
                    List<ActivityManager.RecentTaskInfo> appList = activityManager.getRecentTasks(
                            10,ActivityManager.RECENT_WITH_EXCLUDED);

                    // If we skip the first, it means we remove the newly opened app
                    if(skipFirst) appList.remove(0);

                    // Only the first task that is still running is recorded. Task id -1 marks one
                    // that is not running.
                    for (ActivityManager.RecentTaskInfo task : appList) {
                        // id is -1 when the task is not currently running
                        if(task.id == -1)
                            continue;
                        // now capture the important data
                        jsonAppStack.put("Cmp", task.baseIntent.getComponent().toShortString());
                        jsonAppStack.put("Cat",task.baseIntent.getCategories());

                        // TODO: at the moment we are not logging past the first record BUT we
                        //  can enumerate through the entire back stack!! That's very useful!

                        return jsonAppStack;
                    }

                    // no running task found - fall back to the first listed one
                    if(!appList.isEmpty()){
                        // Used only when no listed task is running; it records the newest listed
                        // task anyway.
                        jsonAppStack.put("Cmp", appList.get(0).baseIntent.getComponent().toShortString());
                        jsonAppStack.put("Cat",appList.get(0).baseIntent.getCategories());
                    } else {
                        jsonAppStack.put("ERROR", "Null Apps");
                    }
                }else{
                    jsonAppStack.put("ERROR", "Null Context");
                }
            }
        } catch (JSONException ex){

            Log.w(UtilitiesImpl.getTag(CSUncaughtExceptionHandler.class),
                    "Warning: JSON Error");
            jsonAppStack = null;
        }

        return jsonAppStack;
    }


    /**
     * Mapping from MetricsManager Level to MetricIdentifier Level
     * @param level Level from MetricsManager
     * @return Corresponding MetricIdentifier Level
     */
    private MetricIdentifier.Level mapMetricsLevel(Level level) {
        MetricIdentifier.Level metricsLevel;

        switch(level) {
            case CRITICAL: metricsLevel = MetricIdentifier.Level.CRITICAL;break;
            case ERROR: metricsLevel = MetricIdentifier.Level.ERROR; break;
            case INFO: metricsLevel = MetricIdentifier.Level.INFO; break;
            case WARN: metricsLevel = MetricIdentifier.Level.WARN; break;
            // Levels with no case here map to null.
            default: metricsLevel = null;   // not majorly concerned yet
        }
        return metricsLevel;
    }
}
