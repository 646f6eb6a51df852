package com.amazon.csapp.metrics;

import org.json.JSONObject;

/**
 * Interface for the Metrics Manager. This module and related components <b>SHOULD</b> use this one
 * rather than the metrics collector directly.
 *
 * This would allow adding a verbosity level to the class for logging of the various logging methods.
 * This might allow the manager to dynamically change what it would log based on the verbosity of
 * the log.
 */
public interface MetricsManager {
    /**
     *  The set of logging messages that can be reported.
     */
    public enum LogType{
        // Content
        CONTENT_WEBV_DYN,   // MEDIA_LOG, phonetic - webview, dynamic ids, diff for each content, MathML:=
                            // AKA Streaming Content
        CONTENT_WEBV_STAT,  // Log, phonetic - start content, static ids and values, content id --> maps
                            // to CONTENT_STREAM / HMTL page
        CONTENT_DEVICE,     // Node ID --> uniquely identifies the device

        // Events
        EVENT_WEBV,         // Javascript Log -  Log, phonetic, static event names like rewind, page to page
                            // movement, page transitions
        EVENT_DEVICE,       // refers to the tech mighty hud - next page, prev page
        /**
         * The state fields below live on the enum constants. They are shared by the whole process,
         * not by one manager.
         */
        EVENT_BACK,         // Back Button Log - Back button, home button, UP button

        // Technical / Error
        TECH_RESTART,       // Log, Phonetic - Restart event - app, audible process
        /**
         * Starts a new session in MetricsManagerImpl: the session time is reset and the counter
         * goes back to zero.
         */
        TECH_START,         // Log Event, Phonetic - app start - start app, audible process
        TECH_RESUME,        // Log Event, Phonetic - app resume - start app, audible process

        TECH_PAUSE,         // Log Event, Phonetic - Audible Pause - audible phonetic
        TECH_STOP,          // Log Event, Phonetic - Audible Stop - audible phonetic
        TECH_DESTROY,       // Log Event, Phonetic - Audible / process Destroy - app audible phonetic

        ERR_WEBV,           // Log, Phonetic - JS errors / webview web resource - app / webview phonetic
        ERR_WIFI_FAILDLG,   // Log, Phonetic - Fail to change wifi - metric for metric, doesnt necessarily phonetically manifest
        ERR_CRASH,          // uncaught exception
        ERR_METRICS;        // Metric Errors - Metric exception metrics, dont manifest phonetically

        //Private variables to keep local to class.
        private boolean accessedState;  // if this state was accessed in any way. --> could be log or error.
        /**
         * processLogTypeState resets this to false on every call. To take effect, it has to be set
         * during that processing; reportLog then returns false without queuing.
         */
        private boolean forceNoInsert;  // specify that we don't want this event inserted
                                        // we can use this to insert meta-data.

        /**
         * protected set function for accessed state
         *
         * @param state whether this was accessed via a log or report class.
         */
        protected final void setAccessedState(boolean state){
            // MetricsManagerImpl clears this for every type when it is constructed.
            accessedState = state;
        }

        protected final boolean getAccessedState(){
            return accessedState;
        }

        /**
         * Set if we want to avoid inserting this LogType
         *
         * @param state
         */
        protected final void setforceNoInsert(boolean state) {
            forceNoInsert = state;
        }

        /**
         * Get if we want to avoid inserting this LogType
         *
         * @return check of the forceNoInsert state
         */
        protected final boolean getforceNoInsert()  {
            return  forceNoInsert;
        }
    }; // End LogType

    /*
        Levels of verbosity allowed through the metrics manager.
        NOTE: These setting should honestly be made permanent eventually. We can build the loglevel in
              to the class files.
    */
    enum VerbosityLevel{
        //--- LOGTYPES --- //
        VERBOSE,                // everything be included
        /**
         * These flags are read only while VERBOSE is disabled. With VERBOSE on, every type is sent
         * with timestamp and metadata.
         */
        OMIT_TS,                // dont include the ts
        OMIT_METADATA,          // dont include the metadata
        OMIT_ERRORTYPES,        // ignore the ERROR class 
        OMIT_APPSTK,            // dont include the applications in the app stack with the metadata

        // --- OMIT LOGTYPES --- //
        OMIT_BACKEVENTS,        // ignore the EVENT_BACK logtype
        /**
         * This also covers EVENT_BACK, so OMIT_BACKEVENTS adds nothing while this is on.
         */
        OMIT_EVENTS,            // ignore the EVENT_DEVICE, EVENT_WEBV, and EVENT_BACK Logtypes
        OMIT_DYNAMIC_CONTENTSTREAM;   // ignore the CONTENT_WEBV_DYN

        /**
         * Enum constants are single process-wide instances, so enabling a level affects every
         * manager.
         */
        private boolean enabledState;

        VerbosityLevel(){
            // All levels start off. MetricsManagerImpl turns VERBOSE on.
            enabledState = false;   // ensure default disabled
        }

        /**
         * Set if the verbosity level is enabled
         *
         * @param setEnable
         */
        public final void setEnabled(boolean setEnable){
            enabledState = setEnable;
        }
        public final boolean getEnabled(){
            return enabledState;
        }
    };


    /**
     * Report this log. The verbosity settings determine what is actually reported
     * upstream.
     * 
     * @param logType   From the enum LogType, specifies what kind of LogType is being logged
     * @param logText   String of what should be logged
     * @param metaData  JSON MetaData from the calling side
     *
     * @return true if the log was handed off or skipped by the verbosity settings
     */
    boolean reportLog(LogType logType, String logText, JSONObject metaData);

    /**
     * Metric levels, mapped onto the MetricIdentifier levels
     */
    enum Level{
        /**
         * Each constant is mapped by name in mapMetricsLevel. A constant with no mapping gives a
         * null level.
         */
        CRITICAL,
        ERROR,
        INFO,
        WARN
    };

    /**
     * Counters go straight to the metrics collector and bypass both the verbosity checks and the
     * message queue.
     */
    public void incrementCounter(Level level, String id, String description);

    /**
     * Generically process the LogType to determine what information we should log
     * @param type the LogType
     * @return JSON Object that would be appended to the state to log
     *         Null if building the JSON failed
     */
    public JSONObject processLogTypeState(LogType type);
}
