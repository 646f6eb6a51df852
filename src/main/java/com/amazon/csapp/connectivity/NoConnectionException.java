package com.amazon.csapp.connectivity;

/**
 * An exception to be thrown when a network operation that requires a connection
 * is attempted while no connectivity is available.
 */
public class NoConnectionException extends RuntimeException {
}
