// Stand-in for the device web engine's factory: a small working replacement that hands out
// wrappers of android.webkit, not the real library.
package com.amazon.android.webkit;

import android.content.Context;
import android.util.AttributeSet;

public class AmazonWebKitFactory {
    private final AmazonCookieManager cookieManager = new AmazonCookieManager();
    private final AmazonCacheManager cacheManager = new AmazonCacheManager();

    AmazonWebKitFactory() {
    }

    /** android.webkit runs its renderer in a process that never starts the Application. */
    public boolean isRenderProcess(Context context) {
        return false;
    }

    /** android.webkit starts itself on first use. */
    public void initialize(Context context) {
    }

    public AmazonCookieManager getCookieManager() {
        return cookieManager;
    }

    public AmazonCacheManager getCacheManager() {
        return cacheManager;
    }

    public AmazonWebView createWebView(Context context, int defStyle, AttributeSet attrs,
            boolean privateBrowsing) {
        return new AmazonWebView(context, attrs, defStyle);
    }
}
