/*
 * Declares the contract for one HTTP request to a token endpoint: hooks that set up the HTTP
 * client, headers and POST parameters, getters for verb, URL, port, headers and parameters, and
 * hooks before and after executeRequest, while submit yields a TokenResponse or throws AuthError.
 */
package com.amazon.identity.auth.device.token;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.endpoint.TokenResponse;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

// Encapsulation of a request to a token endpoint, eg the DCP(DMS) or [provider]/RequestToken
// endpoints.
public interface APTokenRequest {

    public abstract TokenResponse submit() throws AuthError;
    public abstract void initializeHttp();
    public abstract void initializeHeaders() throws AuthError;
    public abstract void initializePostParams() throws AuthError;
    public abstract String getVerbAsString();
    public abstract String getRequestUrl();
    public abstract void preExecute() throws AuthError;
    /**
     * Unlike the other steps, this one throws transport exceptions (ClientProtocolException,
     * IOException) rather than AuthError, so callers must handle both kinds.
     */
    public abstract HttpResponse executeRequest() throws ClientProtocolException, IOException;
    public abstract void postExecute(HttpResponse response) throws AuthError;
    public abstract Integer getPort();
    public abstract Header[] getHeaders();
    public abstract List<NameValuePair> getPostParameters();

}
