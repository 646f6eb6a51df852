package com.amazon.csapp.core.kindleconnect;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Call back for the bind timeout. This is only processed if the live bind
 * count still equals the count captured when the task was created; otherwise
 * it is ignored.
 */
class BindTimeoutCommunicateKindleConnectTask
                                            extends CommunicateKindleConnectServerChecksTask {

    // Number of outstanding binds at call back time.
    private final int initialBindCount;

    // Live reference to the current number of outstanding binds.
    private final AtomicInteger bindCount;

    /**
     * Constructor
     *
     * @param count - Bind count at creation time
     * @param liveCount - Current (live) bind count
     * @param callbackin - The caller Callback instance
     */
    BindTimeoutCommunicateKindleConnectTask(int count, AtomicInteger liveCount,
            KindleConnectCheckCallback callbackin) {
        // UNKNOWN is never null, so whenever run proceeds the callback gets failure(UNKNOWN,
        // null).
        super(callbackin, KindleConnectCheck.UNKNOWN);
        initialBindCount = count;
        bindCount = liveCount;

    }

    @Override
    public void run() {
        // Only process if current bind count for this bind attempt
        if (bindCount.get() == initialBindCount) {
            // Any change to the live count since creation marks this timeout as stale, so it is
            // dropped without calling back.
            super.run();
        }
    }
}
