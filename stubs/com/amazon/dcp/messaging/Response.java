// Stand-in for the device messaging service's response to a message: a small working replacement,
// not the real platform. Status codes are those of MessagingContract.
package com.amazon.dcp.messaging;

import android.content.Intent;

public class Response {
    public static final String EXTRA_STATUS_CODE = "com.amazon.dcp.messaging.extras.STATUS_CODE";

    private final String messageId;
    private final int statusCode;

    public Response(String messageId, int statusCode) {
        this.messageId = messageId;
        this.statusCode = statusCode;
    }

    public void seralizeToIntent(Intent intent) {
        intent.putExtra(Message.EXTRA_ID, messageId);
        intent.putExtra(EXTRA_STATUS_CODE, statusCode);
    }
}
