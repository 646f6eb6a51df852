// Stand-in for the device messaging service's queueing error: a small working replacement, not the
// real platform.
package com.amazon.dcp.messaging;

public class OdotQueueMessageException extends Exception {
    private static final long serialVersionUID = 1L;

    public OdotQueueMessageException(String message) {
        super(message);
    }

    public OdotQueueMessageException(Throwable cause) {
        super(cause);
    }
}
