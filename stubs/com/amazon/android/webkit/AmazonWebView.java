// Stand-in for the device web engine's view: a small working replacement that holds an
// android.webkit.WebView and hands every call on to it, not the real library.
package com.amazon.android.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class AmazonWebView extends FrameLayout {
    private final WebView web;
    private final AmazonWebSettings settings;
    private String requestedUrl;

    public AmazonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        web = new WebView(context);
        settings = new AmazonWebSettings(web.getSettings());
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addJavascriptInterface(Object object, String name) {
        web.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        web.removeJavascriptInterface(name);
    }

    public void setWebViewClient(AmazonWebViewClient client) {
        web.setWebViewClient(client == null ? new WebViewClient() : client.bridge(this));
    }

    public void setWebChromeClient(AmazonWebChromeClient client) {
        web.setWebChromeClient(client == null ? null : client.bridge());
    }

    public AmazonWebSettings getSettings() {
        return settings;
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
        web.setVerticalScrollbarOverlay(overlay);
    }

    public void loadUrl(String url) {
        requestedUrl = url;
        web.loadUrl(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        // the data: URL that WebView.loadData itself builds
        requestedUrl = "data:" + mimeType + ("base64".equals(encoding) ? ";base64" : "") + "," + data;
        web.loadData(data, mimeType, encoding);
    }

    /** The engine's URL; until it has one, the URL last asked for. */
    public String getUrl() {
        String url = web.getUrl();
        return url != null ? url : requestedUrl;
    }

    public String getTitle() {
        return web.getTitle();
    }

    public void stopLoading() {
        web.stopLoading();
    }

    public void clearHistory() {
        web.clearHistory();
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public void goBack() {
        web.goBack();
    }

    public void onPause() {
        web.onPause();
    }

    public void onResume() {
        web.onResume();
    }

    public void destroy() {
        web.destroy();
    }
}
