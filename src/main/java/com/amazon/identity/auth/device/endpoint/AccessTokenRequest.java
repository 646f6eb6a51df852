/*
 * Exchanges a refresh token for an access token, optionally for a given directed id. It supplies
 * the refresh token parameters, chooses the production, pre-prod or development URL from the
 * library override state, and wraps the reply in an AccessTokenResponse. Headers, addHeader and
 * postExecute are left empty.
 */
package com.amazon.identity.auth.device.endpoint;

import android.text.TextUtils;

import com.amazon.identity.auth.device.AccountManagerConstants;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.LibraryInfo;
import com.amazon.identity.auth.device.token.RefreshToken;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * APTokenRequest for getting access_tokens from refresh_token
 */
public class AccessTokenRequest extends AbstractTokenRequest
{
    public static final String DIRECTEDID_PARM = "directed_id";

    private static final String LOG_TAG = AccessTokenRequest.class.getName();

    /**
     * Each URL is scheme, host, ":", port, then END_POINT.
     */
    public static final String PRODUCTION_NA_REQUEST_URL = PROTOCOL + PROD_NA_REQUEST_HOST + PORT_SEPERATOR + PROD_PORT + END_POINT;
    public static final String PRE_PROD_NA_REQUEST_URL = PROTOCOL + PRE_PROD_NA_REQUEST_HOST + PORT_SEPERATOR + PRE_PROD_PORT + END_POINT;
    public static final String DEVELOPMENT_NA_REQUEST_URL = PROTOCOL + DEV_NA_REQUEST_HOST + PORT_SEPERATOR + DEV_PORT + END_POINT;

    public static final String DEFAULT_DIRECTEDID = null;
    public static final AccountManagerConstants.RELATION_TYPE DEFAULT_RELATION_TYPE = null;

    private final RefreshToken _refreshToken;
    private final String _directedId;

    /**
     * The base constructor has already run initializeHttp by the time the null check runs; a null
     * refresh token is rejected with an AuthError.
     */
    public AccessTokenRequest(RefreshToken refreshToken, String directedId) throws AuthError
    {
        if (null == refreshToken)
        {
            throw new AuthError("RefreshToken must not be null", null, 4);
        }
        this._directedId = directedId;
        this._refreshToken = refreshToken;

        // Built here rather than in initializeHttp because during base construction _refreshToken
        // was still null and getRequestUrl would have given an empty string.
        httpPost = new HttpPost(getRequestUrl());
    }

    /**
     * This method will initialize and configure the http client.
     */
    @Override
    public void initializeHttp()
    {
        // Leaves httpPost unset; the constructor creates it once the refresh token is assigned.
        httpClient = new MyHttpClient();
    }

    @Override
    public void initializeHeaders() throws AuthError { }

    @Override
    protected void addRequestInfoParameters() throws AuthError
    {
        // Declares the exchange: a refresh token is supplied and an access token is requested.
        postParameters.add(new BasicNameValuePair(SOURCE_TOKEN_TYPE, REFRESH_TOKEN));
        postParameters.add(new BasicNameValuePair(SOURCE_TOKEN, _refreshToken.toString()));
        postParameters.add(new BasicNameValuePair(REQUESTED_TOKEN_TYPE, ACCESS_TOKEN));

        // The directed id is omitted when null or empty.
        if (!TextUtils.isEmpty(_directedId))
        {
            postParameters.add(new BasicNameValuePair(DIRECTEDID_PARM, _directedId));
        }
    }

    @Override
    public String getRequestUrl()
    {
        String requestUrl = "";

        // Gives an empty URL only while _refreshToken is unset, which happens during base-class
        // construction.
        if (_refreshToken != null)
        {
            requestUrl = PRODUCTION_NA_REQUEST_URL;

            // Production unless the override state forces development or pre-prod.
            switch (LibraryInfo.getOverrideLibraryState())
            {
                case FORCE_DEVO:
                    requestUrl = DEVELOPMENT_NA_REQUEST_URL;
                    break;
                case FORCE_PRE_PROD:
                    requestUrl = PRE_PROD_NA_REQUEST_URL;
                    break;
                case FORCE_PROD:
                default:
                    break;
            }

        }

        return requestUrl;
    }

    @Override
    protected void addHeader(Header header)
    {
        // do nothing.
    }

    @Override
    protected TokenResponse generateTokenResponse(HttpResponse response)
    {
        // The directed id is passed along with the response.
        return new AccessTokenResponse(response, _directedId);
    }

    @Override
    public void postExecute(HttpResponse response) { }
}
