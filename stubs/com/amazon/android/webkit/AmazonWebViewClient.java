// Stand-in for the device web engine's page-load callbacks: a small working replacement fed by
// an android.webkit.WebViewClient, not the real library. Defaults are WebViewClient's.
package com.amazon.android.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AmazonWebViewClient {
    public void onPageStarted(AmazonWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(AmazonWebView view, String url) {
    }

    /** Cancels the load. */
    public void onReceivedSslError(AmazonWebView view, AmazonSslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public boolean shouldOverrideUrlLoading(AmazonWebView view, String url) {
        return false;
    }

    public void onReceivedError(AmazonWebView view, int errorCode, String description, String failingUrl) {
    }

    /** Null: load normally. */
    public AmazonWebResourceResponse shouldInterceptRequest(AmazonWebView view, String url) {
        return null;
    }

    /** The android.webkit client that calls this one for the given view. */
    WebViewClient bridge(final AmazonWebView view) {
        final AmazonWebViewClient client = this;
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView w, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView w, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView w, SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(view, new AmazonSslErrorHandler(handler), error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView w, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView w, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView w, String url) {
                AmazonWebResourceResponse response = client.shouldInterceptRequest(view, url);
                return response == null ? null : response.toWebResourceResponse();
            }
        };
    }
}
