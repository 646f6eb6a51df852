// Stand-in for the device web engine's browser-chrome callbacks: a small working replacement fed
// by an android.webkit.WebChromeClient, not the real library.
package com.amazon.android.webkit;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AmazonWebChromeClient {
    /** Keeps the current quota, as WebChromeClient does. */
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
            AmazonWebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(totalUsedQuota);
    }

    /** Chooses no file. */
    public void openFileChooser(AmazonValueCallback<Uri> uploadMsg, String acceptType) {
        uploadMsg.onReceiveValue(null);
    }

    /** The android.webkit chrome client that calls this one. */
    WebChromeClient bridge() {
        final AmazonWebChromeClient client = this;
        return new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView w, ValueCallback<Uri[]> callback, FileChooserParams params) {
                String[] types = params.getAcceptTypes();
                client.openFileChooser(uri -> callback.onReceiveValue(uri == null ? null : new Uri[] {uri}),
                        types == null ? "" : TextUtils.join(",", types));
                return true;
            }
        };
    }
}
