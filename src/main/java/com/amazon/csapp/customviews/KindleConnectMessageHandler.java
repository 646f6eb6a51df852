package com.amazon.csapp.customviews;

import java.util.Map;

/**
 * An interface for a way to show Kindle Connect messages.
 */
public interface KindleConnectMessageHandler {

    /**
     * Show a message to indicate success and allow users to assist from their Amazon device.
     */
    void showAssistConnectMessage(Map<ConnectButtonParameter, String> connectParams);

    /**
     * Show a generic message indicating errors and allow users to retry connection to support agents.
     */
    void showKindleConnectRetryMessage(String headerText, boolean showKindleConnectIcon);

    /**
     * Show a message that indicates the progress of Kindle Connect.
     */
    void showKindleConnectProgressMessage(String headerText);

    /**
     * Show a simple kindle connect message logo and a corresponding header text.
     */
    void showKindleConnectMessage(String headerText);

    /**
     * Show the Kindle Connect message using a Kindle Connect message inflater.
     */
    void showKindleConnectMessage(KindleConnectMessageInflater messageInflater);
}
