// Stand-in for the device web engine's SSL error handler: a small working replacement handing on
// to android.webkit.SslErrorHandler, not the real library.
package com.amazon.android.webkit;

import android.webkit.SslErrorHandler;

public class AmazonSslErrorHandler {
    private final SslErrorHandler handler;

    AmazonSslErrorHandler(SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
