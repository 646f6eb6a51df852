// Stand-in for the device web engine's cookie store: a small working replacement handing each
// call on to android.webkit.CookieManager, not the real library.
package com.amazon.android.webkit;

import android.webkit.CookieManager;

public class AmazonCookieManager {
    AmazonCookieManager() {
    }

    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    public void removeSessionCookie() {
        CookieManager.getInstance().removeSessionCookie();
    }
}
