package com.amazon.dcp.messaging;

/**
 * Common messaging APIs and constants
 */
public final class MessagingContract {
    /**
     * Error status code: An unknown error occurred on the sender's side
     */
    public static final int STATUS_CODE_GENERIC_SENDER_ERROR = 100;
    /**
     * Error status code: The message was somehow invalid.
     */
    public static final int STATUS_CODE_INVALID_MESSAGE = 101;
    /**
     * Error status code: Message was somehow corrupt.
     */
    public static final int STATUS_CODE_CORRUPT_MESSAGE = 102;
    /**
     * Error status code: Message was unroutable to the recipient.
     */
    public static final int STATUS_CODE_UNROUTABLE_MESSAGE = 103;
    /**
     * Error status code: Failed to authenticate the sender of the message.
     */
    public static final int STATUS_CODE_AUTHENTICATION_FAILURE = 104;
    /**
     * Error status code: Authorization failure.
     */
    public static final int STATUS_CODE_AUTHORIZATION_FAILURE = 106;
    /**
     * Success status code: The receiver successfully received the message and acknowledged it.
     */
    public static final int STATUS_CODE_ACKNOWLEDGED = 1;
    /**
     * Success status code: The receiver successfully received the message but took no action.
     */
    public static final int STATUS_CODE_NO_ACTION_TAKEN = 2;
    /**
     * Error status code: An unknown error occurred on the receiver's side
     */
    public static final int STATUS_CODE_GENERIC_RECEIVER_ERROR = 200;
    /**
     * Error status code: The operation failed because of a dependency of the message.
     */
    public static final int STATUS_CODE_DEPENDENCY_FAILURE = 201;
    /**
     * Error status code: The message wasn't processed because of insufficient capacity.
     */
    public static final int STATUS_CODE_INSUFFICENT_CAPACITY_ERROR = 202;
    
    /**
     * The base action to add to a message handler.
     */
    public static final String INTENT_ACTION_MESSAGING_HANDLER_PREFIX = "com.amazon.dcp.messaging.topic.";
    /**
     * The permission a client must have to initiate a message to be handled.
     */
    public static final String INTENT_ACTION_MESSAGING_HANDLER_PERMISSION = "com.amazon.dcp.messaging.permission.INITIATE_HANDLE_DEVICE_MESSAGE";
    
    private MessagingContract() {
    }
    
    public static String getMessagingHandlerIntentAction(final String pTopic) {
        return INTENT_ACTION_MESSAGING_HANDLER_PREFIX + pTopic;
    }
    
    public static String getMessagingHandlerIntentAction(final String pType, final String pAction) {
        return getMessagingHandlerIntentAction(convertTypeActionToTopic(pType, pAction));
    }
    
    public static String convertTypeActionToTopic(final String pType, final String pAction) {
        return String.format("V1.%s.%s", pAction, pType);
    }
    
    public static String getTodoItemTopic(final String pType, final String pAction) {
        if (pType.equals("V2")) {
            return pAction;
        }
        
        return convertTypeActionToTopic(pType, pAction);
    }
}
