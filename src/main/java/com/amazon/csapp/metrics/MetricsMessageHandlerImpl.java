/*
 * Wraps the five string fields of a metrics log into one JSON message and starts a background task
 * that queues the message's bytes on a fixed messaging topic. queueMessage returns true once the
 * task has started, so it reports hand-off, not delivery.
 */
package com.amazon.csapp.metrics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.csapp.utils.UtilitiesImpl;
import com.amazon.dcp.messaging.MessagingHelper;
import com.amazon.dcp.messaging.OdotQueueMessageException;

import org.json.JSONObject;

/**
 * This class queues a JSON object representation of the message into ODOT
 *
 */
public class MetricsMessageHandlerImpl implements MetricsMessageHandler
{
    // Tag
    private static final String TAG =
            UtilitiesImpl.getTag(MetricsMessageHandlerImpl.class);

    /**
     * Kept so the inner background task can pass it to the queuing call after queueMessage has
     * returned.
     */
    private final Context contextInstance;      // For ODOT and AsyncTask
    private static final String ODOT_TOPIC = "csapp.rawlogs.upload";

    /**
     * Constructor for the message handler - puts the data prepared by the MetricsManager into
     * JSON object format
     * @param newContext
     */
    public MetricsMessageHandlerImpl(Context newContext) {
        this.contextInstance = newContext;
    }

    public boolean queueMessage(String timeStamp, String sessionID, String logType,
                                String logData, String metaData){
        // Stays true unless building the JSON or starting the task throws.
        boolean ladida = true;
        try{
            JSONObject messageJSON = new JSONObject();
            messageJSON.put("TimeStmp", timeStamp);
            messageJSON.put("Session", sessionID);
            // A null logType throws here; the catch turns that into a false return.
            messageJSON.put("LogType", logType.toString());
            messageJSON.put("Log", logData);
            messageJSON.put("Meta", metaData);
            // A new task is made per message because an AsyncTask instance can be executed only
            // once.
            AsyncTask<String, Void, Void> task= new QueueMessageHandlerTask();
            task.execute(messageJSON.toString());
        } catch(Exception e){
            Log.w(TAG, "Critical Error: Queue Message Failed: " + e.toString());
            ladida = false;
        }
        return ladida;
    }

    /** Queue asynchronously so we don't block the app.      */
    private class QueueMessageHandlerTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Only params[0] is queued; execute above passes exactly one string.
                if(params != null && params.length >0){
                    MessagingHelper.queueMessage(contextInstance, ODOT_TOPIC, params[0].getBytes());
                }
            } catch (OdotQueueMessageException ex) {
                // Only logged, since the caller has already been told true.
                Log.w(TAG, "Critical Error: Queue Message Failed in AsyncTask: " + ex.toString());
            }
            return null;
        }

    }
}
