// Stand-in for the device messaging service's message: a small working replacement, not the real
// platform. A message intent carries its id, topic and payload as extras.
package com.amazon.dcp.messaging;

import android.content.Intent;

public class Message {
    public static final String EXTRA_ID = "com.amazon.dcp.messaging.extras.MESSAGE_ID";
    public static final String EXTRA_TOPIC = "com.amazon.dcp.messaging.extras.TOPIC";
    public static final String EXTRA_PAYLOAD = "com.amazon.dcp.messaging.extras.PAYLOAD";

    private final String id;
    private final String topic;
    private final byte[] payload;

    public Message(String id, String topic, byte[] payload) {
        this.id = id;
        this.topic = topic;
        this.payload = payload;
    }

    public String getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** @return null when the intent holds no message (no topic or payload) */
    public static Message constructMessageFromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_TOPIC) == null || intent.getByteArrayExtra(EXTRA_PAYLOAD) == null) {
            return null;
        }
        return new Message(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_TOPIC),
                intent.getByteArrayExtra(EXTRA_PAYLOAD));
    }
}
