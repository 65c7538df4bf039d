package com.cloud.api.exception;

/**
 * A failure that is already handled and must show nothing to the user.
 */
public class SilentException extends RuntimeException {

    public SilentException(String message) {
        super(message);
    }
}
