// Stand-in for the sign-in library's device id token: a small working replacement, not the real
// library. A new one holds a random id.
package com.amazon.identity.auth.device.token;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class DeviceIdToken extends Token {
    public DeviceIdToken() {
        super(Collections.singletonMap(TOKEN, UUID.randomUUID().toString()));
    }

    public DeviceIdToken(Map<String, String> data) {
        super(data);
    }
}
