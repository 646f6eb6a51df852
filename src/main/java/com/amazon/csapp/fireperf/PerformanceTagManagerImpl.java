/*
 * Turns performance tags into pairs of TLogger trace ids and logs start and end markers for them.
 * getTraceId builds a key from the tag name, an optional page name taken from a URL, and an
 * OnLine/OffLine suffix. It asks tLog for the "-start" and "-end" ids of that key once, then
 * caches the pair in a map of at most 20 entries. The String-based start/end methods check the
 * name against the enum and always use the online key. The constructor fills the known-URL table
 * that page names are looked up in.
 */
package com.amazon.csapp.fireperf;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.csapp.resources.ResourceManager;
import com.amazon.csapp.utils.URLUtilities;
import com.amazon.csapp.utils.UtilitiesImpl;
import com.amazon.tlogger.TLogger;
import com.amazon.tlogger.TLoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PerformanceTagManagerImpl implements PerformanceTagManager {
    /**
     * Upper bound on cached id pairs: adding a 21st key drops the oldest inserted one.
     */
    private static final int TRACEID_CAPACITY = 20;

    private static final String TAG = UtilitiesImpl.getTag(PerformanceTagManagerImpl.class);

    @Deprecated
    private static int APP_ID = 99;

    /**
     * Connectivity suffix of a trace key: chosen by isLocalUri when a URL is given, otherwise by
     * the isOnline flag.
     */
    private static final String ONLINE = "OnLine";
    private static final String OFFLINE = "OffLine";

    // lookup URLs
    private static final String LOOKUP_URLS[] = {
            "OnlineHelpPage",
            "ContactUsPage",
            "FeedbackPage"
    };
    /**
     * Appended to a trace key to name the ids requested from tLog, e.g.
     * "CSAppWebViewOnLine-start".
     */
    private static final String ON_START_SUFFIX = "-start";
    private static final String ON_END_SUFFIX = "-end";
    private static final String applicationName = "CSApp";
    /**
     * Known URL path to lookup token, filled in the constructor and read by getTagBasedOnURL.
     */
    private final Map<String, String> knownUrls = new HashMap<String, String>();
    /**
     * Field initializers run in textual order, so tLog must stay above the two fields below that
     * call it.
     */
    private final TLogger tLog = TLoggerFactory.getLogger(applicationName, APP_ID)
                                               .enableLog(true)
                                               .enableTrapz(true);
    /**
     * Resolved once from names without an online/offline part, e.g. "LaunchCSApp-end", so they
     * never coincide with ids built by getTraceId.
     */
    private final int endLaunchAppCSApp = tLog.getTraceId(PerformanceTag.LaunchCSApp + ON_END_SUFFIX);
    private final int startAppEndLaunchCSApp = tLog.getTraceId(PerformanceTag.ExitCSApp + ON_START_SUFFIX);
    private final URLUtilities urlUtilities;
    private final Map<String, TraceId> traceIds;

    public PerformanceTagManagerImpl(final Context context,
                                     final URLUtilities urlUtilities,
                                     final ResourceManager csAppResManager) {
        this.urlUtilities = urlUtilities;
        // Built with only a capacity, the map keeps insertion order, so eviction drops the
        // earliest inserted key even if it was just read; an evicted key is re-resolved from tLog
        // on its next request.
        traceIds = new LinkedHashMap<String, TraceId>(TRACEID_CAPACITY) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, TraceId> eldest) {
                return size() > TRACEID_CAPACITY;
            }
        };

        String[] urls = LOOKUP_URLS;
        for (String token : urls) {
            try {
                // Only the path is stored, because getTagBasedOnURL matches on path. A malformed
                // URL skips just that token, and a path shared by two tokens keeps the later one.
                String knowntoken = csAppResManager.getUrl(token, false).getPath();
                knownUrls.put(knowntoken, token);
            } catch (MalformedURLException e) {
                Log.w(TAG, "Invalid URL found for the token");
            }
        }
    }

    /**
     * Passes a null address, so the key is the tag plus the online/offline suffix only.
     */
    private void startLogging(PerformanceTag tagName, boolean isOnline) {
        TraceId id = getTraceId(tagName, null, isOnline);
        startLogging(id);
    }

    private void endLogging(PerformanceTag tagName, boolean isOnline) {
        TraceId id = getTraceId(tagName, null, isOnline);
        endLogging(id);
    }

    @Override
    public void startLogging(TraceId id) {
        // Null ids are ignored; getTraceId itself always returns a non-null pair.
        if (id != null) {
            tLog.l(id.getStartId());
        }
    }

    @Override
    public void endLogging(TraceId idTag) {
        if (idTag != null) {
            tLog.l(idTag.getEndId());
        }
    }

    @Override
    public TraceId getTraceId(PerformanceTag tagName, String address, boolean isOnline) {
        String trace = tagName.toString();
        // first check for the address if available
        if (address != null) {
            String addTag = getAppendTag(address);
            if (addTag != null) {
                trace = trace + addTag;
            }

            Uri uri = Uri.parse(address);
            trace = trace + (urlUtilities.isLocalUri(uri) ? OFFLINE : ONLINE);
        } else {
            trace = trace + (isOnline ? ONLINE : OFFLINE);
        }

        TraceId id = traceIds.get(trace);
        // On a miss both ids are requested from tLog and cached, so later calls with the same key
        // reuse them.
        if (id == null) {
            int startId = tLog.getTraceId(trace + ON_START_SUFFIX);
            int endId = tLog.getTraceId(trace + ON_END_SUFFIX);
            id = new TraceId(startId, endId);
            traceIds.put(trace, id);
        }

        return id;
    }

    @Override
    public TraceId getTraceId(PerformanceTag tagName, String address) {
        // isOnline false only matters when address is null; the key then ends in OffLine.
        return getTraceId(tagName, address, false);
    }

    @Override
    public void endLaunchAppLogging() {
        tLog.l(endLaunchAppCSApp);
    }

    @Override
    public void startAppExitLogging() {
        tLog.l(startAppEndLaunchCSApp);
    }

    @Override
    public void startLogging(String tagName) {
        // Unknown names are logged and ignored; known ones always use the OnLine key.
        PerformanceTag tag = isValidPerformanceTag(tagName);
        if (tag != null) {
            startLogging(tag, true);
        }
    }

    @Override
    public void endLogging(String tagName) {
        PerformanceTag tag = isValidPerformanceTag(tagName);
        if (tag != null) {
            endLogging(tag, true);
        }
    }

    private PerformanceTag isValidPerformanceTag(String tagName) {
        PerformanceTag tag = null;
        try {
            // Matching is exact and case-sensitive against the constant names; a mismatch yields
            // null.
            tag = PerformanceTag.valueOf(tagName);

        } catch (IllegalArgumentException argException) {
            Log.e(TAG, "Invalid PerformaceTag received");
        }
        return tag;
    }

    /**
     * Finds the readable page name for a known URL path
     * 
     * @param url the URL to look up
     * @return the page name, or null if the path is not known
     */
    private String getTagBasedOnURL(URL url) {
        // Cuts everything from "/ref=" on, e.g. "/gp/help/ref=nav" becomes "/gp/help", so
        // referral-tagged paths still match.
        String path = url.getPath().split("/ref=")[0];
        return knownUrls.get(path);
    }

    public String getAppendTag(String address) {
        URL url;
        if (address != null) {
            try {
                url = new URL(address);
            } catch (MalformedURLException e) {
                return null;
            }

            // A known page token wins; otherwise the name of the first path segment containing
            // ".html" is used. Null is returned for a null or malformed address, or when no
            // segment qualifies.
            String result = getTagBasedOnURL(url);
            if (result != null) {
                return result;
            }
            for (String pathItem : url.getPath().split("/")) {
                if (pathItem.indexOf(".html") != -1) {
                    // Keeps text before the first dot and removes non-alphanumerics, e.g.
                    // "faq-v2.page.html" becomes "FAQV2".
                    pathItem = pathItem.split("\\.")[0];
                    return pathItem.replaceAll("[^a-zA-Z0-9]+", "").toUpperCase(Locale.US);

                }
            }
        }

        return null;
    }

}
