package com.amazon.dcp.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.util.Log;

import com.amazon.dcp.framework.BroadcastIntentFactory;
import com.amazon.dcp.framework.ThreadHelpers;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Helper methods for making messaging calls simple
 */
public final class MessagingHelper {

    /**
     * Permission needed
     */
    public static final String PERMISSION_QUEUE_MESSAGE = "com.amazon.dcp.messaging.permission.QUEUE_MESSAGE";

    private static final long QUEUE_MESSAGE_TIMEOUT = 30;
    private static final String TAG = MessagingHelper.class.getName();

    private MessagingHelper() { }

    /**
     * This must be called on a nonmain thread, so that the broadcast receiver can
     * be in the main thread and still have the call not deadlock
     * @param context the context
     * @param topic the topic
     * @param payload the payload
     * @param deliveryOptions the optional delivery parameters
     * @return the queued message id
     * @throws OdotQueueMessageException if rethrowing and exception
     */
    public static String queueMessage(final Context context, final String topic, final byte[] payload,
            final DeliveryOption... deliveryOptions) throws OdotQueueMessageException {

        if (ThreadHelpers.isRunningOnMainThread()) {
            throw new UnsupportedOperationException("Can't call this method on the main thread");
        }

        if (topic == null || payload == null) {
            throw new IllegalArgumentException("QueueMessage: topic or payload cannot be null");
        }
        final String messageId = UUID.randomUUID().toString();
        Intent queueMessageIntent = new Intent("com.amazon.dcp.messaging.action.QUEUE_MESSAGE");
        queueMessageIntent.putExtra("com.amazon.dcp.messaging.extras.TOPIC", topic);
        queueMessageIntent.putExtra("com.amazon.dcp.messaging.extras.PAYLOAD", payload);
        queueMessageIntent.putExtra("com.amazon.dcp.messaging.extras.PACKAGE_NAME", context.getPackageName());
        queueMessageIntent.putExtra("com.amazon.dcp.messaging.extras.MSG_CALLBACK_ID", messageId);
        
        for (DeliveryOption deliveryOption : deliveryOptions) {
            if ("EXPIRATION".equals(deliveryOption.getType())) {
                queueMessageIntent.putExtra("com.amazon.dcp.messaging.extras.EXPIRATION", 
                        ((ExpirationDeliveryOption)deliveryOption).getValue().toString());
            } else if ("REPLACE_EXISTING".equals(deliveryOption.getType())) {
                queueMessageIntent.putExtra("com.amazon.dcp.messaging.extras.REPLACE_EXISTING",
                        ((Boolean) deliveryOption.getValue()).booleanValue());
            } else if ("TRANSPORT".equals(deliveryOption.getType())) {
                queueMessageIntent.putExtra("com.amazon.dcp.messaging.extras.TRANSPORT",
                        (Parcelable)((TransportDeliveryOption)deliveryOption).getValue());
            }
        }
        
        //Used to save the id that is returned from core service via the receiver
        final AtomicReference<String> idRef = new AtomicReference<String>();
        final AtomicReference<Throwable> returnedException = new AtomicReference<Throwable>();
        
        //Block until message is queued
        final CountDownLatch messageQueuedSignal = new CountDownLatch(1);
        
        try {
            final BroadcastReceiver br = new BroadcastReceiver() {
                @Override
                public final void onReceive(final Context context, final Intent intent) {
                    String curMessageId = intent.getStringExtra("com.amazon.dcp.messaging.extras.MSG_CALLBACK_ID");
                    if (messageId.equals(curMessageId)) {
                        String id = intent.getStringExtra("com.amazon.dcp.messaging.extras.QUEUE_MESSAGE_ID");
                        idRef.set(id);

                        // we must try to extract the exception from the bundle, but Java is type safe and 
                        // there is no generalized way to do this.
                        @SuppressWarnings("unchecked")
                        Throwable exception = (Throwable) intent.getSerializableExtra(
                                "com.amazon.dcp.messaging.extras.QUEUE_MESSAGE_EXCEPTION");
                        returnedException.set(exception);

                        Log.d(TAG, "Received queued message callback with id = " + id);
                        messageQueuedSignal.countDown();
                    }
                }
            };

            final IntentFilter qmrIntentFilter = 
                new IntentFilter(
                        "com.amazon.dcp.messaging.action.QUEUE_MESSAGE_RESPONSE");
            context.registerReceiver(br, qmrIntentFilter);

            try {
                if (context.startService(queueMessageIntent) == null) {
                    Log.e(TAG, "queueMessage: Start service returned null");
                    throw new OdotInternalErrorException("Service not found");
                }

                if (!messageQueuedSignal.await(QUEUE_MESSAGE_TIMEOUT, TimeUnit.SECONDS)) {
                    throw new OdotInternalErrorException("No queued message id");
                }
            } finally {
                context.unregisterReceiver(br);
            }

            // Don't throw down inside the finally block.
            // If we throw while processing the exception in the catch block, which throws the exception
            // that would alter the flow and return the wrong exception to the caller.
            rethrowOdotException(returnedException.get());

            final String idMessage = idRef.get();
            if (idMessage == null || idMessage.isEmpty()) {
                throw new OdotInternalErrorException("No queued message id");
            }
            return idMessage;

        } catch (InterruptedException e) {
            Log.e(TAG, "queueMessage: InterruptedException when trying to queue message " + e.getMessage());
            throw new OdotInternalErrorException(e);
        } 
    }

    /**
     * Send the specified message response to indicate success/error on the receiving/sending end
     * @param context The Context that the response was received on
     * @param messageResponse The response
     */
    public static void respondTo(final Context context, final Response messageResponse) {
        if(context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if(messageResponse == null) {
            throw new IllegalArgumentException("Response cannot be null");
        }
        
        final Intent responseCallbackIntent = BroadcastIntentFactory.createIntent("com.amazon.dcp.messaging.response.callback");
        messageResponse.seralizeToIntent(responseCallbackIntent);
        context.sendBroadcast(responseCallbackIntent, "com.amazon.dcp.messaging.permission.HANDLE_DEVICE_MESSAGE");
    }
    
    static void rethrowOdotException(final Throwable throwable) throws OdotQueueMessageException {
        if (throwable == null) {
            return;
        }

        if (throwable instanceof OdotQueueMessageException) {
            throw (OdotQueueMessageException) throwable;
        }

        // All checked exceptions are rethrown as an OdotInternalErrorException, but unchecked
        // exceptions (for example a NullPointerException or an IllegalArgumentException) are
        // passed along as they are.
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }

        throw new OdotInternalErrorException(throwable);
    }

}
