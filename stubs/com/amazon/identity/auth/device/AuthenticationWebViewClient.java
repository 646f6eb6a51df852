// Stand-in for the sign-in library's portal page watcher: a small working replacement, not the real
// library. It reports the portal's answer when the page reaches OpenIdRequest.RETURN_PATH.
package com.amazon.identity.auth.device;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.identity.auth.device.endpoint.OpenIdRequest;
import com.amazon.identity.auth.device.endpoint.OpenIdResponse;

public class AuthenticationWebViewClient extends WebViewClient {
    public interface AuthenticationWebViewClientListener {
        void setResult(OpenIdResponse response);

        void setError(AuthError error);

        void onPageStarted();

        void onPageFinished();
    }

    private final AuthenticationWebViewClientListener listener;

    public AuthenticationWebViewClient(AuthenticationWebViewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!OpenIdRequest.RETURN_PATH.equals(uri.getPath())) {
            return false;
        }
        try {
            listener.setResult(new OpenIdResponse(uri));
        } catch (AuthError e) {
            listener.setError(e);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        listener.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        listener.onPageFinished();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        listener.setError(new AuthError(description + " (" + errorCode + ")", null, 21));
    }
}
