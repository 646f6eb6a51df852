// Stand-in for the device messaging service's transport option: a small working replacement, not the
// real platform.
package com.amazon.dcp.messaging;

import android.os.Parcelable;

public class TransportDeliveryOption extends DeliveryOption {
    public TransportDeliveryOption(Parcelable transport) {
        super("TRANSPORT", transport);
    }
}
