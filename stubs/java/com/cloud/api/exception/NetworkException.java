package com.cloud.api.exception;

/**
 * The server could not be reached (no connection, unknown host, connection reset).
 */
public class NetworkException extends RuntimeException {

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
