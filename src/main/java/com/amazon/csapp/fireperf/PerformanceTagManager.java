/*
 * Declares the performance-tracing contract: a fixed set of tags, turning a tag plus an optional
 * URL and a connectivity flag into a TraceId, and logging start and end markers for ids or tag
 * names.
 */
package com.amazon.csapp.fireperf;

public interface PerformanceTagManager {
    public static enum PerformanceTag {
        LaunchCSApp,
        ExitCSApp,
        CSAppWebView,
        CSAppEmailAck,
        CSAppDidYouKnow,
        CSAppConnectCall
    }

    ;

    void endLaunchAppLogging();

    void startAppExitLogging();

    void startLogging(String performaceTagName);

    void endLogging(String performaceTagName);

    TraceId getTraceId(PerformanceTag key, String url, boolean isOnline);

    TraceId getTraceId(PerformanceTag key, String url);

    void startLogging(TraceId id);

    void endLogging(TraceId id);
}
