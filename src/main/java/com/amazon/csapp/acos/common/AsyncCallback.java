/*
 * Receives one result of type T delivered by an asynchronous operation.
 */
package com.amazon.csapp.acos.common;

public interface AsyncCallback<T>
{
    void callback(T response);
}
