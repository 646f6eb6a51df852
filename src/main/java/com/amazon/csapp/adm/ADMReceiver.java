package com.amazon.csapp.adm;

import com.amazon.device.messaging.ADMMessageReceiver;

/**
 * BroadcastReceiver for ADM package; receives messages from ADM and starts ADMService subclass.
 *
 */
public class ADMReceiver extends ADMMessageReceiver {
        public ADMReceiver() {
        // Every ADM intent this receiver gets is handed to ADMService for handling.
        super(ADMService.class);
    }
}
