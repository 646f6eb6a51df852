package com.amazon.csapp.acos.common;

import android.util.Log;

import com.amazon.csapp.core.utils.LogUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * <code>RESTClient</code> is a utility class to make REST service call using
 * {@link HttpURLConnection}.
 * 
 * The current implementation expects a response to a REST call is always a
 * String ; and requires the {@link RESTResponseHandler} implementation to be
 * passed while making the REST call. Based on the REST response,
 * {@link RESTResponseHandler} must construct the appropriate handled response
 * for a REST call.
 * 
 * @param <T>
 *            Type of the handled response by this {@link RESTClient}.
 */
public class RESTClient<T>
{
    private static final String TAG = LogUtilities.getTag(RESTClient.class);
    /**
     * Header carrying the device clock in whole seconds.
     */
    private static final String DEVICE_TIME = "dTime";

    /**
     * This is a utility method to fetch the HTTP response from the given
     * HttpURLConnection connection. The current implementation expects a
     * response to a REST call is always a String. A successful execution of a
     * REST service SHOULD never return an IOException.
     * 
     * @param connection
     *            HttpURLConnection used to query a remote URL to fetch the REST
     *            response
     * @param method
     *            The HTTP method used to make the REST call
     * @return Returns the REST response as a String
     * @throws IOException
     *             If any error occurred when making the REST call
     */
    public static String getResponse(HttpURLConnection connection, String method) throws IOException
    {
        StringBuilder response = new StringBuilder();
        InputStream inputStream = null;

        try
        {
            // The method and headers must be set before connect(), because HttpURLConnection does
            // not allow them afterwards.
            connection.setRequestMethod(method);
            // Milliseconds are divided down to whole seconds, e.g. 12345678 becomes 12345.
            connection.addRequestProperty(DEVICE_TIME, String.valueOf((System.currentTimeMillis() / 1000L)));
            connection.connect();

            // An HTTP error status makes this throw, so no error body is read and the exception is
            // logged and rethrown.
            inputStream = connection.getInputStream();
            // Decodes with the platform default charset.
            InputStreamReader br = new InputStreamReader(inputStream);

            // Reads in 1024-char chunks until read returns -1. An empty body gives an empty
            // string.
            char[] buffer = new char[1024];
            int length = br.read(buffer);
            while (length != -1)
            {
                response.append(buffer, 0, length);
                length = br.read(buffer);
            }
        }
        catch (IOException ioe)
        {
            Log.e(TAG, "IOException while reading response on " + method + " to URL: " + connection.getURL(), ioe);
            throw ioe;
        }
        finally
        {
            // Close failures are only logged, so they never replace the original exception or the
            // result.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException ioe)
                {
                    Log.e(TAG, "Failed to close inputstream url:" + connection.getURL(), ioe);
                }
            }

            if (connection != null)
            {
                // Always disconnects, so the connection cannot be reused for another call.
                connection.disconnect();
            }
        }

        return response.toString();
    }

    /**
     * Makes the REST call on the given connection and passes the response to
     * the given handler.
     * 
     * @param connection
     *            HttpURLConnection used to query a remote URL to fetch the REST
     *            response
     * @param method
     *            The HTTP method used to make the REST call
     * @param restHandler
     *            RESTResponseHandler used to interpret a REST response into a
     *            handled response by the implementor of this callback
     * @return Returns the REST response handled by the {@link RESTResponseHandler}
     * @throws IOException
     *             If any error occurred when making the REST call
     */
    public T process(HttpURLConnection connection, String method, RESTResponseHandler<T> restHandler) throws IOException
    {
        Log.d(TAG, "Processing the '" + method + "' REST call for the URL:" + connection.getURL());
        String response = RESTClient.getResponse(connection, method);
        // The handler runs only after a complete, successful read. On IOException it is never
        // called.
        return restHandler.handleResponse(response);
    }
}
