// Stand-in for the device SSO's async-to-blocking helper: a small working replacement, not the real
// platform. run() starts the operation and blocks until asyncOperationComplete() is called.
package com.amazon.dcp.sso;

import java.util.concurrent.CountDownLatch;

abstract class AsyncToSyncAdapter {
    private final CountDownLatch done = new CountDownLatch(1);

    protected abstract void startAsyncOperation();

    void asyncOperationComplete() {
        done.countDown();
    }

    void run() throws InterruptedException {
        startAsyncOperation();
        done.await();
    }
}
