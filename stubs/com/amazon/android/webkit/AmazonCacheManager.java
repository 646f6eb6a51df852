// Stand-in for the device web engine's HTML5 application-cache manager: a small replacement, not
// the real library. android.webkit has no application cache, so updates report that error.
package com.amazon.android.webkit;

public class AmazonCacheManager {
    public enum AppCacheStatus { NO_UPDATE, UPDATED, CACHED }

    public interface UpdateAppCacheCallback {
        void onCompleted(AppCacheStatus status, String[] resources, long size);

        void onError(String error);

        void onProgress(String url, int total, int numComplete);
    }

    AmazonCacheManager() {
    }

    public void updateAppCache(String pageUrl, String manifestUrl, UpdateAppCacheCallback callback) {
        callback.onError("application cache not supported by android.webkit; " + pageUrl + " (manifest "
                + manifestUrl + ") not cached");
    }
}
