// Stand-in for the device web engine's intercepted-request response: a small working replacement
// turned into an android.webkit.WebResourceResponse, not the real library.
package com.amazon.android.webkit;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

public class AmazonWebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public AmazonWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    WebResourceResponse toWebResourceResponse() {
        return new WebResourceResponse(mimeType, encoding, data);
    }
}
