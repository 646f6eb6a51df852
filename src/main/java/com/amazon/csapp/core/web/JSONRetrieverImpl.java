/*
 * Fetches a URL over HttpURLConnection and parses the body as a JSONObject, either on the caller's
 * thread through retrieveJSON or on a loader thread through retrieveJSONAsync. Both paths build
 * the connection with constructClient, which adds an app-identification header and the connect
 * timeout, and both read the body with getResponse. The synchronous path checks a volatile flag
 * set by cancelSearch between its steps and rethrows network and parse errors. AsyncRetriever
 * keeps its own cancel flag, result and one-shot latch, logs errors instead of throwing, and
 * releases the connection and opens the latch once in its cleanUp.
 */
package com.amazon.csapp.core.web;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches JSON data via a network request. Blocking and non-blocking versions
 * are provided.
 * <p>
 * Blocking requests can timeout and be cancelled on demand.
 */
@Singleton
public class JSONRetrieverImpl implements JSONRetriever {
    private static final String TAG = LogUtilities.getTag(JSONRetrieverImpl.class);
    /**
     * Ten seconds, used by the one-argument retrieveJSON.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT_MILLIS = 10000;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * One field on this singleton, so it is shared by every synchronous call running at the same
     * time: cancelSearch() stops all of them, and any call that starts clears it for all.
     */
    private volatile boolean isSearchCancelled;

    private final Utilities utilities;
    private final Context context;
    
    @Override
    public void cancelSearch() {
        // Only read by the synchronous retrieveJSON; async requests are cancelled through their
        // Future.
        isSearchCancelled = true;
    }

    @Inject
    public JSONRetrieverImpl(final Utilities utilities, final Context context) {
        this.utilities = utilities;
        this.context = context;
    }

    @Override
    public JSONObject retrieveJSON(final URL url) throws IOException, JSONException {
        return retrieveJSON(url, JSONRetrieverImpl.DEFAULT_CONNECTION_TIMEOUT_MILLIS);
    }

    /**
     * Retrieve json synchronously, timing out after the supplied timeout.
     */
    @Override
    public JSONObject retrieveJSON(final URL url, final int connectionTimeoutMillis)
            throws IOException, JSONException {
        JSONObject result = null;
        InputStream responseIn = null;
        HttpURLConnection client = null;
        String response = null;

        try {
            // Each call starts uncancelled, so only a cancelSearch() made while this request runs
            // stops it.
            isSearchCancelled = false;
            client = constructClient(url, connectionTimeoutMillis);

            // Nothing has been sent yet, so a cancel here costs no network traffic.
            if (isSearchCancelled) {
                client.disconnect();
                Log.i(TAG, "search was cancelled");
                return result;
            }

            // Performs the connect under the timeout set in constructClient; the next check
            // catches a cancel that came during it.
            client.connect();

            if (isSearchCancelled) {
                client.disconnect();
                Log.i(TAG, "search was cancelled");
                return result;
            }

            // get input stream
            responseIn = client.getInputStream();
            // The getInputStream call above sends the request and waits for the response; an HTTP
            // error status makes it throw IOException, which is handled below by reading the error
            // stream.
            response = getResponse(responseIn);
            if (isSearchCancelled) {
                cleanUp(client); // cancelSearch() might be invoked concurrent
                                 // with this method, and cleanUp() might have
                                 // ran get{in,error}Stream() concurrently with
                                 // getResponse() call.
                Log.i(TAG, "search was cancelled");
                return result;
            }

            // Update the results
            if (!TextUtils.isEmpty(response)) {
                // An empty body leaves the result null instead of failing the parse.
                result = new JSONObject(response);
            }
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "Timed out retrieving results", e);
            // SocketTimeoutException is an IOException, so catching it first keeps timeouts out of
            // the error-stream logging below while still rethrowing them.
            throw e;
        } catch (IOException e) {
            Log.e(TAG, "Error in send/receive: ", e);
            if (client != null) {
                InputStream error = null;
                try {
                    // For an HTTP error the server's response body is available here, and it is
                    // logged to show why the request failed.
                    error = client.getErrorStream();
                    if (error != null) {
                        Log.e(TAG, "Error details: " + getResponse(error));
                    }
                } finally {
                    if (error != null) {
                        try {
                            error.close();
                        } catch (IOException closeE) {
                            Log.d(TAG, "Couldn't close error stream", closeE);
                        }
                    }
                }
            }
            throw e;
        } catch (JSONException e) {
            Log.e(TAG, "URL returned invalid JSON: ", e);
            throw e;
        } finally {
            // Also runs on the early cancelled returns, so the stream is closed and the client
            // disconnected on every exit path.
            if (responseIn != null) {
                try {
                    responseIn.close();
                } catch (IOException e) {
                    Log.w(TAG, "Couldn't close response stream", e);
                }
            }
            if (client != null) {
                client.disconnect();
            }
        }
        // Null when cancelled or when the body was empty.
        return result;
    }

    /**
     * Closes the connection's streams and disconnects it, ignoring any errors.
     */
    private void cleanUp(HttpURLConnection client) {
        // Each close and the disconnect sit in their own try so a failure in one still lets the
        // rest run.
        if (client != null) {
            try {
                InputStream is = client.getInputStream();
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }

            try {
                InputStream is = client.getErrorStream();
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }

            try {
                client.disconnect();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Retrieve json asynchronously, timing out after the supplied timeout.
     */
    @Override
    public Future<JSONObject> retrieveJSONAsync(final URL url, final int connectionTimeoutMillis) {
        // Stays null, and null is returned, if the connection cannot be opened.
        AsyncRetriever result = null;
        try {
            result = new AsyncRetriever(context, url, connectionTimeoutMillis);
            // forceLoad starts loadInBackground on the loader's worker thread right away, without
            // needing the loader to be started.
            result.forceLoad();
        } catch (IOException e) {
            Log.e(TAG, "Unable to create and initiate loader", e);
        }
        return result;
    }

    private HttpURLConnection constructClient(final URL url, final int connectionTimeoutMillis)
            throws IOException {
        // openConnection only creates the connection object; no network traffic happens until
        // connect or getInputStream.
        HttpURLConnection result = (HttpURLConnection) url.openConnection();
        // anonymise is true, so the header never carries the real device serial.
        result.setRequestProperty("X-Amz-App-Info", 
                utilities.constructRequestIdentifier(utilities.getAppName(), utilities.getAppVersion(), true));
        // Only the connect phase is bounded by this timeout.
        result.setConnectTimeout(connectionTimeoutMillis);
        return result;
    }

    private String getResponse(InputStream responseIn) {
        StringBuilder response = new StringBuilder();
        try {
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(responseIn, UTF8));
            String line;
            // Lines are appended without their terminators, so the text is the body with line
            // breaks removed, which JSON parsing does not need.
            while ((line = inputReader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error in receiving search response: ", e);
        }

        // After a read error the text read so far is returned, which may be empty or truncated
        // JSON.
        return response.toString();
    }

    /**
     * Serves as both the loader that does the work and the Future handed back to the caller,
     * sharing the cancel flag, result and latch between the two roles.
     */
    private class AsyncRetriever extends AsyncTaskLoader<JSONObject> implements Future<JSONObject> {
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        private final AtomicReference<JSONObject> result = new AtomicReference<JSONObject>();
        /**
         * Counted down once, in cleanUp, after loading ends or on cancel; get() waits on it.
         */
        private final CountDownLatch gate;
        private final HttpURLConnection client;

        public AsyncRetriever(final Context context, final URL url,
                final int connectionTimeoutMillis) throws IOException {
            super(context);
            this.client = constructClient(url, connectionTimeoutMillis);
            this.gate = new CountDownLatch(1);
        }

        @Override
        public void cancelLoadInBackground() {
            // Once the latch is open there is nothing left to stop.
            if (!this.isDone()) {
                cancel(true);
            }
        }

        @Override
        public boolean isLoadInBackgroundCanceled() {
            return isCancelled();
        }

        @Override
        public JSONObject loadInBackground() {
            Log.d(TAG, "Commencing loading in background");
            InputStream responseIn = null;
            try {
                // Each step is skipped once cancelled, so a cancel during any step stops the later
                // ones.
                if (!this.cancelled.get()) {
                    this.client.connect();
                }

                String response = null;
                if (!this.cancelled.get()) {
                    responseIn = this.client.getInputStream();
                    response = getResponse(responseIn);
                }

                if (!this.cancelled.get() && !TextUtils.isEmpty(response)) {
                    // Set only for a non-empty body when not cancelled; otherwise the result stays
                    // null.
                    this.result.set(new JSONObject(response));
                }
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "Timed out retrieving results", e);
            } catch (IOException e) {
                Log.e(TAG, "Error in send/receive: ", e);
            } catch (JSONException e) {
                Log.e(TAG, "URL returned invalid JSON: ", e);
            } catch (Exception e) {
                Log.e(TAG, "Unexpected exception retrieving JSON: ", e);
            } finally {
                // The result is stored before cleanUp opens the latch, so a caller woken in get()
                // sees it.
                cleanUp();
                if (responseIn != null) {
                    try {
                        responseIn.close();
                    } catch (Exception e) {
                    }
                }
            }

            // Null after any error, a cancel or an empty body.
            return this.result.get();
        }

        @Override
        public boolean cancel(final boolean mayInterruptIfRunning) {
            this.cancelled.set(true);
            cleanUp();
            // The flag was just set, so this returns true on every call.
            return this.cancelled.get();
        }

        @Override
        public JSONObject get() {
            try {
                // An interrupt is swallowed and the current result, possibly null, is returned
                // without waiting further.
                this.gate.await();
            } catch (InterruptedException e) {
            }
            return this.result.get();
        }

        @Override
        public JSONObject get(long timeout, TimeUnit unit) {
            try {
                // On timeout no TimeoutException is thrown; the result is simply null if loading
                // has not finished.
                this.gate.await(timeout, unit);
            } catch (InterruptedException e) {
            }
            return this.result.get();
        }

        @Override
        public boolean isCancelled() {
            return this.cancelled.get();
        }

        @Override
        public boolean isDone() {
            // True once cleanUp has run, whether loading finished or was cancelled.
            return this.gate.getCount() <= 0;
        }

        // Releases the connection once and opens the gate for waiting callers
        private synchronized void cleanUp() {
            // Synchronized with this check, so a cancel racing the end of loading releases the
            // connection and counts down only once.
            if (!isDone()) {
                try {
                    if (this.client != null) {
                        try {
                            // When cancelled, getInputStream is not called, since it would connect
                            // and wait for a response.
                            InputStream is = this.cancelled.get() ? null : this.client.getInputStream();
                            if (is != null) {
                                is.close();
                            }
                        } catch (Exception e) {
                        }

                        try {
                            InputStream is = this.client.getErrorStream();
                            if (is != null) {
                                is.close();
                            }
                        } catch (Exception e) {
                        }

                        try {
                            this.client.disconnect();
                        } catch (Exception e) {
                        }
                    }
                } finally {
                    // In finally so waiters in get() are released even if releasing the connection
                    // throws.
                    this.gate.countDown();
                }
            } else {
                Log.d(TAG, "cleanUp already complete, not running twice");
            }
        }
    }

}
