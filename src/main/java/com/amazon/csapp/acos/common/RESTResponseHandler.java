package com.amazon.csapp.acos.common;

/**
 * Call back for handling a REST response in the form of a String.
 * 
 * @param <T>
 *            Type of the handled response by this {@link RESTResponseHandler}.
 */
public interface RESTResponseHandler<T>
{

    /**
     * This is called once the response to a REST call is obtained in the form
     * of a String. The {@link RESTResponseHandler} will interpret the response
     * and construct a handled response, which will be finally returned by the
     * {@link RESTClient}
     * 
     * @param response
     *            Response as a string for a REST call, obtained by the
     *            {@link RESTClient}
     * @return Returns a custom response handled by the implementor of this
     *         callback
     */
    T handleResponse(String response);

}
