/*
 * An unchecked exception that can be thrown with or without a message; it adds nothing else.
 */
package com.obvirio.common.net.exception;

public class OtherApiException extends IllegalStateException {

    public OtherApiException() {
    }

    public OtherApiException(String message) {
        super(message);
    }
}
