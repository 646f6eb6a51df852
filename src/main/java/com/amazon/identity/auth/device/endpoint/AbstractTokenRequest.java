/*
 * Builds and sends a form-encoded POST to a token exchange endpoint and turns the reply into a
 * TokenResponse. Subclasses supply the URL, the request-specific parameters and the response
 * parsing, while this class adds the app, device and DMS parameters and runs the request. submit()
 * fixes the call order: initializePostParams, initializeHeaders, body encoding, preExecute, then
 * up to three executions while the server answers 5xx, then postExecute and generateTokenResponse.
 * The nested MyHttpClient switches to a TLS setup that trusts only a bundled key store whenever
 * the library is not in prod mode.
 */
package com.amazon.identity.auth.device.endpoint;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.CallingApplicationInfo;
import com.amazon.identity.auth.device.DeviceInfo;
import com.amazon.identity.auth.device.LibraryInfo;
import com.amazon.identity.auth.device.R;
import com.amazon.identity.auth.device.token.APTokenRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * Abstract class which pull out the common token request functionality into base methods.
 */
public abstract class AbstractTokenRequest implements APTokenRequest
{
    private static final String LOG_TAG = AbstractTokenRequest.class.getName();

    /**
     * Path appended to the scheme, host and port by subclasses to form the request URL.
     */
    public static final String END_POINT = "/ap/exchangetoken";

    protected static final String PROTOCOL = "https://";
    protected static final String PROD_NA_REQUEST_HOST = "www.amazon.com";
    protected static final String PROD_PORT = "443";
    protected static final String PRE_PROD_NA_REQUEST_HOST = "pre-prod.amazon.com";
    protected static final String PRE_PROD_PORT = "443";
    protected static final String DEV_NA_REQUEST_HOST = "development.amazon.com";
    protected static final String DEV_PORT = "443";

    protected static final String PORT_SEPERATOR = ":";

    protected static final String POST = "POST";

    /**
     * Counts retries after the first try, not total tries.
     */
    protected static final int NUM_RETRY_ATTEMPTS = 2;

    public static final String ACCESS_TOKEN = "access_token";
    public static final String DMS_TOKEN = "dms_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String SOURCE_TOKEN_TYPE = "source_token_type";
    public static final String SOURCE_TOKEN = "source_token";
    public static final String REQUESTED_TOKEN_TYPE = "requested_token_type";

    /**
     * Static and shared by every caller of getRequestTime, which is why access to it is
     * synchronized there.
     */
    private static SimpleDateFormat ISO8601FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    public static final String APP_NAME = "app_name";
    public static final String APP_VERSION = "app_version";

    public static final String DI_OS_NAME = "di.os.name";
    public static final String DI_OS_VERSION = "di.os.version";
    public static final String DI_HW_VERSION = "di.hw.version";
    public static final String DI_HW_NAME = "di.hw.name";
    public static final String DI_SDK_VERSION = "di.sdk.version";

    public static final String ANDROID_OS_NAME = "Android";

    protected static final Header[] NO_HEADERS = new Header[0];

    /**
     * Only the list's starting capacity; more parameters than this still fit.
     */
    private static final int MAX_NUM_POST_PARAMS = 10;

    /**
     * Filled in submit by initializePostParams and then URL-encoded as the POST body.
     */
    protected final List<NameValuePair> postParameters;
    protected MyHttpClient httpClient;
    protected HttpPost httpPost;

    /**
     * initializeHttp is overridable and runs here, before any subclass field is assigned, so an
     * override must not rely on subclass state.
     */
    public AbstractTokenRequest()
    {
        initializeHttp();

        postParameters = new ArrayList<NameValuePair>(MAX_NUM_POST_PARAMS);
    }

    /**
     * This method will initialize and configure the http client.
     */
    @Override
    public void initializeHttp()
    {
        httpClient = new MyHttpClient();
        // getRequestUrl is called during construction, so a subclass whose URL depends on its own
        // fields gets the value from before those fields are set.
        httpPost = new HttpPost(getRequestUrl());
    }

    /**
     * Allows you to do anything before the final request is executed.
     *
     * @throws AuthError
     */
    @Override
    public void preExecute() throws AuthError { }

    /**
     * Allows you to do anything after the final request is executed.
     *
     * @param response
     * @throws AuthError
     */
    @Override
    public void postExecute(HttpResponse response) throws AuthError { }

    /**
     * Returns the {@link List} of {@link NameValuePair} post parameters.
     *
     * @return List<NameValuePair>
     */
    @Override
    public List<NameValuePair> getPostParameters()
    {
        return postParameters;
    }

    /**
     * Builds and submits the token request.
     *
     * The post parameters and headers are initialized, the POST request is built
     * and executed, and the request is retried when the server answers with a 5xx status.
     * @throws AuthError
     *
     */
    @Override
    public final TokenResponse submit() throws AuthError
    {
        // Parameters and headers must be in place before the body entity is built from them just
        // below.
        initializePostParams();
        initializeHeaders();

        UrlEncodedFormEntity postData;

        try
        {
            // The form body is encoded from the list at this point, so parameters added later, for
            // example in preExecute, are not sent.
            postData = new UrlEncodedFormEntity(getPostParameters());
            httpPost.setEntity(postData);

            final Header[] headers = getHeaders();
            // The empty default array is skipped, leaving the post's header set untouched.
            if (headers.length > 0)
            {
                httpPost.setHeaders(headers);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            throw new AuthError(e.getMessage(), e, 20);
        }

        // Runs once before the first try, not before each retry.
        preExecute();

        HttpResponse response = null;

        int numConsecutiveFailures = 0;

        // With NUM_RETRY_ATTEMPTS at 2, this runs for failure counts 0, 1 and 2, giving 3
        // attempts. If all 3 get a 5xx answer, the loop ends with the last 5xx response, its
        // content left unread. That response then goes on to postExecute and
        // generateTokenResponse.
        while (numConsecutiveFailures <= NUM_RETRY_ATTEMPTS)
        {
            // Only 5xx responses are retried; any exception from executing or consuming content
            // ends submit at once as an AuthError, each exception type with its own error code.
            try
            {
                response = executeRequest();

                if (hasReceived500(response))
                {
                    if (numConsecutiveFailures < NUM_RETRY_ATTEMPTS)
                    {
                        response.getEntity().consumeContent(); // ensure that resources are deallocated after retries.
                    }
                    Log.d(LOG_TAG, "Received 500 error on request attempt " + (numConsecutiveFailures + 1) + " of " + (NUM_RETRY_ATTEMPTS + 1));
                    numConsecutiveFailures += 1;
                }
                else
                {
                    // successful request. Just break out of the loop.
                    break;
                }

            }
            catch (ClientProtocolException e)
            {
                Log.d(LOG_TAG, "Received communication error when executing token request:" + e.toString());
                throw new AuthError("Received communication error when executing token request", e, 5);
            }
            catch (IOException e)
            {
                Log.d(LOG_TAG, "Received IO error when executing token request:" + e.toString());
                throw new AuthError("Received communication error when executing token request", e, 12);
            }
            catch ( Exception e)
            {
                Log.d(LOG_TAG, "Unknown Exception fetching auth token:" + e.toString());
                throw new AuthError("Unknown Exception fetching auth token", e, 19);
            }
        }

        // Receives the last response, which may be the final 5xx answer rather than a success.
        postExecute(response);

        return generateTokenResponse(response);
    }

    /**
     * This method is used to execute request.
     */
    @Override
    public HttpResponse executeRequest() throws ClientProtocolException, IOException
    {
        return httpClient.execute(httpPost);
    }

    /**
     * True for any status from 500 to 599, e.g. 503; 4xx answers are not retried.
     */
    private static boolean hasReceived500(HttpResponse response)
    {
        final int statusCode = response.getStatusLine().getStatusCode();
        return statusCode >= 500 && statusCode < 600;
    }

    /**
     * The Z pattern gives an offset such as "+0530"; inserting a colon before its last two
     * characters yields "+05:30", giving an ISO 8601 style offset.
     */
    public static String getRequestTime()
    {
        final Date date = new Date();

        final String formatedDate;
        // SimpleDateFormat is not thread-safe and this instance is static, so concurrent callers
        // are serialized here.
        synchronized (ISO8601FORMAT)
        {
            formatedDate = ISO8601FORMAT.format(date);
        }

        return formatedDate.substring(0, formatedDate.length() - 2) + ":" + formatedDate.substring(formatedDate.length() - 2);
    }

    @Override
    public Header[] getHeaders()
    {
        // Default is an empty array, which submit treats as no headers to set.
        return NO_HEADERS;
    }

    /**
     * The first method to be called after submit is called.  Adds request info
     * parameters and any additional post parameters.
     *
     * @throws AuthError
     */
    @Override
    public void initializePostParams() throws AuthError
    {
        // This call order sets the order of parameters in the encoded body, with the
        // request-specific ones first.
        addRequestInfoParameters();
        addAppInfoParameters();
        addDeviceParams();
        addDmsParameters();
    }

    /**
     * Adds request info parameters to the list of post parameters.
     */
    protected abstract void addRequestInfoParameters() throws AuthError;

    /**
     * Adds the device info parameters as a BasicNameValuePair post parameter.
     *
     * @throws AuthError
     */
    protected void addDeviceParams() throws AuthError
    {
        // Each device field is skipped when empty or equal to DeviceInfo.EMPTY_FIELD, so absent
        // values are not sent.
        if (!TextUtils.isEmpty(DeviceInfo.manufacturer) && !DeviceInfo.manufacturer.equals(DeviceInfo.EMPTY_FIELD))
        {
            postParameters.add(new BasicNameValuePair(DI_HW_NAME, DeviceInfo.manufacturer));
        }

        if (!TextUtils.isEmpty(DeviceInfo.model) && !DeviceInfo.model.equals(DeviceInfo.EMPTY_FIELD))
        {
            postParameters.add(new BasicNameValuePair(DI_HW_VERSION, DeviceInfo.model));
        }

        // The OS name and SDK version are always added; manufacturer, model and release only when
        // present.
        postParameters.add(new BasicNameValuePair(DI_OS_NAME, ANDROID_OS_NAME));

        if (!TextUtils.isEmpty(DeviceInfo.release) && !DeviceInfo.release.equals(DeviceInfo.EMPTY_FIELD))
        {
            postParameters.add(new BasicNameValuePair(DI_OS_VERSION, DeviceInfo.release));
        }

        postParameters.add(new BasicNameValuePair(DI_SDK_VERSION, LibraryInfo.getVersion()));
    }

    /**
     * Method used to add application information into the token request
     * @throws AuthError
     */
    protected void addAppInfoParameters() throws AuthError
    {
        // The app name is added unconditionally; the version only when it is not null.
        postParameters.add(new BasicNameValuePair(APP_NAME, CallingApplicationInfo.getAppName()));

        if (CallingApplicationInfo.getAppVersion() != null)
        {
            postParameters.add(new BasicNameValuePair(APP_VERSION, CallingApplicationInfo.getAppVersion()));
        }
    }

    /**
     * Method used to add device managment service information for exchange request.
     */
    protected void addDmsParameters()
    {
        // A null options bundle adds nothing; otherwise each DMS value is sent only when
        // non-empty.
        final Bundle callingAppBundle = CallingApplicationInfo.getOptions();

        if (callingAppBundle != null)
        {
            Log.d(LOG_TAG, "Adding DMS Parameters to exchange request");

            final String dmsType = callingAppBundle.getString("di.dms.type");
            final String dmsSerialNumber = callingAppBundle.getString("di.dms.serial");

            if (!TextUtils.isEmpty(dmsType))
            {
                postParameters.add(new BasicNameValuePair("di.dms.type", dmsType));
            }

            if (!TextUtils.isEmpty(dmsSerialNumber))
            {
                postParameters.add(new BasicNameValuePair("di.dms.serial", dmsSerialNumber));
            }
        }
    }

    @Override
    public String getVerbAsString()
    {
        return POST;
    }

    @Override
    public Integer getPort()
    {
        // Uses the prod port unless LibraryInfo reports a non-prod build, then the dev port.
        Integer port = Integer.parseInt(PROD_PORT);

        if (!LibraryInfo.isProd())
        {
            port = Integer.parseInt(DEV_PORT);
        }
        return port;
    }

    /**
     * Adds the specified Header to the Http request
     * @param header Header to add to the Http Request
     * Header must not be null.
     */
    protected abstract void addHeader(Header header);

    /**
     * called when a tokenResponse needs to be generated.
     */
    protected abstract TokenResponse generateTokenResponse(HttpResponse response);

    /**
     * DefaultHttpClient variant whose connection manager, in non-prod mode, uses a socket factory
     * trusting only the bundled key store.
     */
    public class MyHttpClient extends DefaultHttpClient
    {
        private static final String BKS = "BKS";
        private static final String PASSWORD = "password";
        private static final String HTTPS = "https";

        /**
         * Loads a BKS key store from a raw resource, closing the stream in the finally block even
         * if loading fails. Any failure becomes an AssertionError, an Error that submit's catch of
         * Exception does not turn into an AuthError.
         */
        private SSLSocketFactory newSslSocketFactory()
        {
            try
            {
                KeyStore trusted = KeyStore.getInstance(BKS);
                InputStream in = CallingApplicationInfo.getContext().getResources().openRawResource(R.raw.mystore);

                try
                {
                    trusted.load(in, PASSWORD.toCharArray());
                }
                finally
                {
                    in.close();
                }
                SSLSocketFactory factory = new MySSLSocketFactory(trusted);
                factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                return factory;
            }
            catch (Exception e)
            {
                throw new AssertionError(e);
            }
        }

        @Override
        protected ClientConnectionManager createClientConnectionManager()
        {
            final ClientConnectionManager ccm;

            // Non-prod builds register https on port 443 with the bundled-store factory behind a
            // single-connection manager; prod keeps the default manager.
            if (!LibraryInfo.isProd())
            {
                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme(HTTPS, newSslSocketFactory(), 443));
                ccm = new SingleClientConnManager(getParams(), registry);
            }
            else
            {
                ccm = super.createClientConnectionManager();
            }

            return ccm;
        }

        public class MySSLSocketFactory extends SSLSocketFactory
        {
            /**
             * Created during field initialization, before the constructor body initializes it with
             * the trust managers.
             */
            SSLContext sslContext = SSLContext.getInstance("TLS");

            public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
            {
                super(truststore);

                // Trust only the certificates of the bundled trust store.
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(truststore);

                // Null key managers send no client certificate, and a null random source makes the
                // context use its default.
                sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            }

            @Override
            public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
            {
                // Wraps an already open connection in TLS; the hostname check throws on a
                // mismatch, so a socket is returned only for a verified host.
                SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
                getHostnameVerifier().verify(host, sslSocket);
                return sslSocket;
            }

            @Override
            public Socket createSocket() throws IOException
            {
                return sslContext.getSocketFactory().createSocket();
            }
        }
    }
}
