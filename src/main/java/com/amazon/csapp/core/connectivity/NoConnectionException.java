package com.amazon.csapp.core.connectivity;

/**
 * Exception class to capture issues related to lack of connectivity
 */
public class NoConnectionException extends RuntimeException {
    // this class is intentionally empty
}
