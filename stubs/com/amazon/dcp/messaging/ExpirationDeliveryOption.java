// Stand-in for the device messaging service's expiration option: a small working replacement, not the
// real platform. The value is the expiry time in ms since the epoch.
package com.amazon.dcp.messaging;

public class ExpirationDeliveryOption extends DeliveryOption {
    public ExpirationDeliveryOption(long expiresAtMillis) {
        super("EXPIRATION", expiresAtMillis);
    }
}
