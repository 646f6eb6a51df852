// Stand-in for the device web engine's settings: a small working replacement handing each
// setting on to android.webkit.WebSettings, not the real library.
package com.amazon.android.webkit;

import android.webkit.WebSettings;

public class AmazonWebSettings {
    public enum PluginState { ON }

    private final WebSettings settings;

    AmazonWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
        settings.setJavaScriptCanOpenWindowsAutomatically(enabled);
    }

    public void setNeedInitialFocus(boolean need) {
        settings.setNeedInitialFocus(need);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setAppCachePath(String path) {
        settings.setAppCachePath(path);
    }

    public void setAppCacheEnabled(boolean enabled) {
        settings.setAppCacheEnabled(enabled);
    }

    public void setPluginState(PluginState state) {
        settings.setPluginState(WebSettings.PluginState.valueOf(state.name()));
    }

    public void setTextZoom(int percent) {
        settings.setTextZoom(percent);
    }
}
