package com.amazon.csapp.metrics;

/**
 * Handles Sending off the information provided by coming in from the MetricsManagerImpl
 */
public interface MetricsMessageHandler {

    /**
     * Inserts message into queue
     * @param timeStamp
     * @param sessionID
     * @param logType
     * @param logData
     * @param metaData
     * @return true if the message was queued
     */
    public boolean queueMessage(String timeStamp, String sessionID, String logType,
                                String logData, String metaData);
}
