/*
 * Runs one REST call off the UI thread: doInBackground passes the stored connection, method and
 * handler to a new RESTClient, and onPostExecute hands the handled result to the callback on the
 * UI thread. The connection must not be connected yet, because RESTClient sets its method and then
 * connects it.
 */
package com.amazon.csapp.acos.common;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.csapp.core.utils.LogUtilities;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * <code>RESTAsyncTask</code> is a utility class to execute a REST service call
 * asynchronously, using the {@link RESTClient}.
 * 
 * @param <T>
 *            Type of the handled response by this {@link RESTAsyncTask}.
 */
public class RESTAsyncTask<T> extends AsyncTask<Void, Void, T>
{
    private static final String TAG = LogUtilities.getTag(RESTAsyncTask.class);

    private HttpURLConnection conn;
    private String httpMethod;
    private RESTResponseHandler<T> restHandler;
    private AsyncCallback<T> restCallback;

    public RESTAsyncTask(HttpURLConnection conn, String httpMethod, RESTResponseHandler<T> restHandler,
            AsyncCallback<T> restCallback)
    {
        this.conn = conn;
        this.httpMethod = httpMethod;
        this.restHandler = restHandler;
        this.restCallback = restCallback;
    }

    @Override
    protected T doInBackground(Void... params)
    {
        T response = null;

        try
        {
            response = new RESTClient<T>().process(conn, httpMethod, restHandler);
        }
        catch (IOException ioe)
        {
            // The IOException is only logged, so the callback receives null and cannot tell a
            // failed call from a handler that returned null.
            Log.e(TAG, "Error while making REST call:", ioe);
        }

        return response;
    }

    @Override
    protected void onPostExecute(T response)
    {
        // The callback is optional; without one, the handled result is dropped.
        if (restCallback != null)
        {
            restCallback.callback(response);
        }
    }

}
