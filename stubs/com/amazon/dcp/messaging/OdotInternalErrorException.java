// Stand-in for the device messaging service's internal error: a small working replacement, not the
// real platform.
package com.amazon.dcp.messaging;

public class OdotInternalErrorException extends OdotQueueMessageException {
    private static final long serialVersionUID = 1L;

    public OdotInternalErrorException(String message) {
        super(message);
    }

    public OdotInternalErrorException(Throwable cause) {
        super(cause);
    }
}
