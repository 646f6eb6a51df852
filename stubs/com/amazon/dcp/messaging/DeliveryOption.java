// Stand-in for the device messaging service's delivery options: a small working replacement, not the
// real platform.
package com.amazon.dcp.messaging;

public abstract class DeliveryOption {
    private final String type;
    private final Object value;

    protected DeliveryOption(String type, Object value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
