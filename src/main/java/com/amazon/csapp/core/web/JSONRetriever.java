package com.amazon.csapp.core.web;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Provides a way to retrieve JSON data from a given URL. The retrieval process will be synchronous
 *  or asynchronous depending on the implementation and the parameters passed in.
 *  <p>
 *  Clients should be able to fire off multiple requests in a short timespan, for example when
 *  loading search results. Thus, concurrent calls should be supported.
 *  <p>
 *  The retrieval process may be long and blocking. Those requests need to be able to be quickly cancelled.
 */
public interface JSONRetriever {

    /**
     * Retrieve json synchronously, timing out after DEFAULT_CONNECTION_TIMEOUT
     */
    public JSONObject retrieveJSON(URL url) throws IOException, JSONException;

    /**
     * Retrieve json synchronously, timing out after the supplied timeout.
     */
    public JSONObject retrieveJSON(URL url, int connectionTimeoutMillis) throws IOException, JSONException;

    /**
     * Retrieve json asynchronously, timing out after the supplied timeout.
     */
    public Future<JSONObject> retrieveJSONAsync(final URL url, final int connectionTimeoutMillis);

    /**
     * Cancels the synchronous retrieval that may be blocking on a reply
     */
    public void cancelSearch();

}
