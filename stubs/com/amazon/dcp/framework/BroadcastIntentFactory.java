// Stand-in for the device platform's broadcast intent factory: a small working replacement, not the
// real platform.
package com.amazon.dcp.framework;

import android.content.Intent;

public final class BroadcastIntentFactory {
    private BroadcastIntentFactory() {
    }

    public static Intent createIntent(String action) {
        return new Intent(action);
    }
}
